/*
 * Wrappers over android.util.Log that write only when Constant.IS_DEBUG is true. Each repeats the
 * tag in front of the message, separated by "----".
 */
package com.telbevan.telbevan.utils;

import android.util.Log;

import com.telbevan.telbevan.common.Constant;

public class Lg {

	private static final boolean isDebug = Constant.IS_DEBUG;

	public static void v(String TAG, String msg) {
		if (isDebug) {
			Log.v(TAG, TAG + "----" + msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (isDebug) {
			Log.d(TAG, TAG + "----" + msg);
		}

	}

	public static void i(String TAG, String msg) {
		if (isDebug) {
			Log.i(TAG, TAG + "----" + msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (isDebug) {
			Log.e(TAG, TAG + "----" + msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (isDebug) {
			Log.w(TAG, TAG + "----" + msg);
		}
	}

}
