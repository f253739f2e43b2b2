/*
 * getDrawable opens the named asset, decodes it into a bitmap drawable and closes the stream. The
 * other methods pass that result straight to a view, so a missing file only logs a line and the
 * view receives a null drawable.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The social part's images, read by name from the app's assets. */
public class Drawables {

	public static Drawable getDrawable(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
			} finally {
				// Closed in finally, so the asset stream is released whether decoding returns or
				// throws.
				in.close();
			}
		} catch (IOException e) {
			// Failures to open or close the asset end here, and the name is logged so the missing
			// file can be found.
			Logger.log("missing image", name);
			return null;
		}
	}

	public static void setBackgroundDrawable(Context context, View view, String name, Runnable onSet) {
		view.setBackgroundDrawable(getDrawable(context, name));
		// Runs right after the background is set, on the calling thread; onSet must not be null.
		onSet.run();
	}

	public static void setBackgroundDrawable(View view, String name) {
		view.setBackgroundDrawable(getDrawable(view.getContext(), name));
	}

	public static void setImageDrawable(ImageView view, String name) {
		view.setImageDrawable(getDrawable(view.getContext(), name));
	}

	public static Drawable getFacebookButtonBackground(Context context) {
		return getDrawable(context, "facebook_button.png");
	}

	public static Drawable getSmallFacebookButtonBackground(Context context) {
		return getDrawable(context, "facebook_button_small.png");
	}

	public static Drawable getHeyzapButtonBackground(Context context) {
		return getDrawable(context, "heyzap_button.png");
	}

	public static Drawable getSettingsBackground(Context context) {
		return getDrawable(context, "settings.png");
	}
}
