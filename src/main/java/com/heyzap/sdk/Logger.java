/*
 * Writes debug lines under one tag; log("missing image", "a.png") logs "missing image a.png".
 */
package com.heyzap.sdk;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

	public static void log(Object... parts) {
		Log.d("Heyzap SDK", TextUtils.join(" ", parts));
	}
}
