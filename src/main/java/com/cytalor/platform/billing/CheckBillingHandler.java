/*
 * Resends stored payment records, kept as files in a tbg_payment directory beside the app's files
 * directory, one file per pass. checkFileDir starts a pass unless one is already running;
 * getFileDir reads the first line of the first listed file and either deletes it when it is empty
 * or resends its content through RePostPaymentTask. A failed resend schedules another pass after
 * 30 seconds through the shared Runnable, while a successful one moves straight on to the next
 * file. isRuning is cleared when the directory is missing or empty, and onDestory cancels a queued
 * retry and drops the singleton.
 */
package com.cytalor.platform.billing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cytalor.platform.comm.LogHelp;
import com.cytalor.platform.http.RePostPaymentTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CheckBillingHandler {
	/**
	 * Created lazily by getInstance, which keeps the first context it was given and ignores later
	 * ones.
	 */
	private static CheckBillingHandler instance;
	private Context context;
	private Handler mHandler = new Handler();
	/**
	 * Guards against overlapping passes; set in checkFileDir and cleared inside getFileDir.
	 */
	private boolean isRuning;

	public CheckBillingHandler(Context context) {
		this.context = context;
	}

	public static CheckBillingHandler getInstance(Context context) {

		if (instance == null) {
			instance = new CheckBillingHandler(context);

		}
		return instance;
	}

	public void checkFileDir() {
		if (!isRuning) {
			isRuning = true;
			getFileDir();
		}
	}

	/**
	 * One shared Runnable, so that removeCallbacks can cancel a retry that is already queued.
	 */
	Runnable r = new Runnable() {

		@Override
		public void run() {

			getFileDir();

		}
	};

	private void getFileDir() {
		LogHelp.i("getFileDir");
		// Example: if getFilesDir() is /data/data/app/files, its parent is /data/data/app and the
		// directory checked is /data/data/app/tbg_payment.
		String rootPath = context.getFilesDir().getParent() + File.separator
				+ "tbg_payment";
		File paymentDir = new File(rootPath);
		// 判断是否为一个目录
		if (paymentDir.isDirectory()) {
			// 读取目录下的所有目录和文件
			File[] files = paymentDir.listFiles();
			if (files == null || files.length == 0) {
				isRuning = false;
				return;
			}
			// listFiles gives no guaranteed order, so the file handled is whichever one happens to
			// be listed first.
			String result = readFileData(files[0].getName());
			if (TextUtils.isEmpty(result)) {
				// A file with no readable content is removed, and the next pass is scheduled after
				// 30 seconds instead of running at once.
				files[0].delete();
				if (files.length > 0) {
					mHandler.postDelayed(r, 30000);
				} else {
					isRuning = false;
				}
			} else {
				new RePostPaymentTask(context, new RePostPaymentTask.OnPostListener() {
					
					@Override
					public void onPostResult(boolean result, int errorNum) {
						if (!result) {
							mHandler.postDelayed(r, 30000);
						} else {
							// On success any queued retry is cancelled and a new pass starts
							// straight away to pick up the next file.
							mHandler.removeCallbacks(r);
							getFileDir();
						}
					}
				}, result, files[0]).execute();
			}
		}else{
			isRuning = false;
		}

	}

	/**
	 * 根据文件名读取文件
	 * 
	 * @param fileName
	 *            文件名
	 * @return 文件内容
	 */
	public String readFileData(String fileName) {
		// The caller gets "" when reading fails and null when the file is empty, since readLine
		// returns null at end of file; the caller's TextUtils.isEmpty check treats both as empty.
		String result = "";
		String rootPath = context.getFilesDir().getParent() + File.separator
				+ "tbg_payment" + File.separator + fileName;
		try {
			File file = new File(rootPath);
			// Opening with "rwd" gives read-write access and creates the file if it does not
			// exist.
			RandomAccessFile reader = new RandomAccessFile(file, "rwd");
			result = reader.readLine();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	public void onDestory() {

		mHandler.removeCallbacks(r);
		instance = null;
	}

}
