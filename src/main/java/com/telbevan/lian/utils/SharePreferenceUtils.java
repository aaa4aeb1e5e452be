/*
 * Static helpers that read or write one string entry in a private SharedPreferences file named by
 * the caller, falling back to defValue when the key is absent.
 */
package com.telbevan.lian.utils;

import android.content.Context;

/**
 * Reads and writes one string in a named SharedPreferences file.
 */
public class SharePreferenceUtils {

	public static String getStringValue(Context context, String file, String key, String defValue) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String file, String key, String value) {
		// commit() writes to disk on the calling thread before returning; its boolean result is
		// ignored.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
