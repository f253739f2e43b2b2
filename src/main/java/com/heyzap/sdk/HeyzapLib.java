/*
 * load creates and shows a new share banner on each call. checkin needs a signed-in player and
 * otherwise only opens the sign-in prompt. The upload is handed to SDKRestClient, so every method
 * returns at once.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The game's entry points to the social part: the share banner, check-ins and the Facebook
 * sign-in result.
 */
public class HeyzapLib {

	public static void load(Context context) {
		new SocialModeShareNotification(context).show();
	}

	// Sends the message and the screenshot when signed in, else asks the player to sign in first.
	public static void checkin(Context context, String message, Bitmap screenshot) {
		if (!FacebookPrep.isLoggedIn(context)) {
			new SocialModeFacebookPrompt(context).show();
			// Nothing is queued here, so after signing in the game must call checkin again.
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, png);
		RequestParams params = new RequestParams();
		params.put("message", message);
		// Sent as a multipart file part named image, with file name screenshot.png and type
		// image/png.
		params.put("image", new ByteArrayInputStream(png.toByteArray()), "screenshot.png", "image/png");
		SDKRestClient.post(context, "checkin", params, new JsonHttpResponseHandler());
	}

	/**
	 * Every activity that may start the sign-in has to forward its results here, or the pending
	 * login never completes.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookPrep.onActivityResult(requestCode, resultCode, data);
	}
}
