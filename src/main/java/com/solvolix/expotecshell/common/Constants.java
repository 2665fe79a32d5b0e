/*
 * Holds a shared log tag and logs a class's simple name under it at debug level.
 */
package com.solvolix.expotecshell.common;

import android.util.Log;

public class Constants {

	public static final String TAG_ACTIVITY = "ACTIVITY";

	public static void logClassName(Class<?> c) {
		Log.d(TAG_ACTIVITY, c.getSimpleName());
	}
	
	
}
