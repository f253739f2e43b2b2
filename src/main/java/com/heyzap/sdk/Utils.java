/*
 * Converts density-independent pixels to screen pixels and truncates the result; 3 dp at density
 * 1.5 gives 4.5, returned as 4.
 */
package com.heyzap.sdk;

import android.content.Context;

public class Utils {

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
}
