/*
 * Exposes the Unity host activity under this name, adding nothing.
 */
package com.sh.sgzj.anguonei;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
