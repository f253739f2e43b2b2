/*
 * Reports named events to the server and builds the market referrer that ties a click to this
 * game's package.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HeyzapAnalytics {

	public static void trackEvent(Context context, String eventType) {
		Logger.log("track event", eventType);
		RequestParams params = new RequestParams();
		params.put("type", eventType);
		params.put("game_package", context.getPackageName());
		SDKRestClient.post(context, "event", params, new JsonHttpResponseHandler());
	}

	// The market referrer: the game's package and the given parameters, url-encoded as one value.
	public static String getAnalyticsReferrer(Context context, String additionalParams) {
		// Example: package p with "action=sm" gives "game_package%3Dp%26action%3Dsm"; the = and &
		// are encoded, so the whole string stays one parameter.
		return Uri.encode("game_package=" + context.getPackageName() + "&" + additionalParams);
	}
}
