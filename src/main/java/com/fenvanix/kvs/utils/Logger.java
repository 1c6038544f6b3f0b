package com.fenvanix.kvs.utils;

import android.util.Log;

import com.fenvanix.kidsvoicesearch.BuildConfig;

/**
 * The app's debug log; writes only in debug builds.
 */
public class Logger {

	private static final String TAG = "KVS";

	public static void d(String msg) {
		if (BuildConfig.DEBUG)
			Log.d(TAG, msg);
	}
}
