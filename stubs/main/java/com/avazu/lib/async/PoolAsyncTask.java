package com.avazu.lib.async;

import android.os.AsyncTask;

/**
 * Stand-in for the outside async-task library that no registry serves: the platform's AsyncTask.
 */
public abstract class PoolAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
