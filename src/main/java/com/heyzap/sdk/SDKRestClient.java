/*
 * Every request goes through one shared asynchronous client; each call returns at once and the
 * handler gets the reply later.
 */
package com.heyzap.sdk;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** Posts to the Heyzap server; baseUrl is the setting that points at it. */
public class SDKRestClient {
	public static String baseUrl = "http://sdk-server.example/in_game_api/";

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context context, String path, RequestParams params, JsonHttpResponseHandler handler) {
		// Plain concatenation, so baseUrl must end with a slash; "event" becomes baseUrl followed
		// by event.
		client.post(context, baseUrl + path, params, handler);
	}
}
