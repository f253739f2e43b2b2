/*
 * Keeps the signed-in flag, token and app id in one private preferences file, and the sign-in in
 * progress in static fields. login records the activity and callback, then starts the sign-in
 * intent. onActivityResult takes and clears that record; on success it stores the token through
 * extendToken and runs the callback. load should run before login so the intent carries the stored
 * app id; otherwise client_id is null.
 */
package com.heyzap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The Facebook session (signed in, access token, app id), kept in SharedPreferences. A sign-in
 * is started for a result; the result reaches onActivityResult through HeyzapLib.
 */
public class FacebookPrep {
	/**
	 * Request code that onActivityResult matches to tell this sign-in's result from others the
	 * activity receives.
	 */
	public static final int SIGN_IN_REQUEST = 0xFB;
	public static final String SIGN_IN_ACTION = "com.heyzap.sdk.action.FACEBOOK_SIGN_IN";

	private static final String PREFS = "HeyzapFacebook";
	private static String appId;
	private static Activity loginActivity;
	private static Runnable onLogin;

	public static void load(Context context) {
		appId = prefs(context).getString("app_id", null);
	}

	public static void login(Activity activity, String source, Runnable onLogin) {
		Logger.log("facebook login from", source);
		loginActivity = activity;
		FacebookPrep.onLogin = onLogin;
		Intent signIn = new Intent(SIGN_IN_ACTION);
		signIn.putExtra("client_id", appId);
		activity.startActivityForResult(signIn, SIGN_IN_REQUEST);
	}

	// Completes a pending sign-in when the result carries an access token.
	static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != SIGN_IN_REQUEST || loginActivity == null) {
			return;
		}
		Activity activity = loginActivity;
		Runnable pending = onLogin;
		// Cleared before the result is checked, so a cancelled or tokenless result also ends the
		// pending sign-in, and its callback never runs.
		loginActivity = null;
		onLogin = null;
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode != Activity.RESULT_OK || token == null) {
			return;
		}
		extendToken(activity, token, appId);
		if (pending != null) {
			pending.run();
		}
	}

	public static boolean isLoggedIn(Context context) {
		return prefs(context).getBoolean("logged_in", false);
	}

	public static void setLoggedIn(Context context, boolean loggedIn) {
		prefs(context).edit().putBoolean("logged_in", loggedIn).commit();
	}

	public static void extendToken(Context context, String accessToken, String appId) {
		// Also updates the cached app id, so the next login sends it without calling load again.
		FacebookPrep.appId = appId;
		prefs(context).edit().putString("access_token", accessToken).putString("app_id", appId)
				.putBoolean("logged_in", true).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
