/*
 * show adds the view to the window manager with getWmParams, and hide removes it. Both first check
 * getParent, which is set only while the view is attached, so a second show or hide in a row does
 * nothing.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** A view shown like a toast, in a window of its own, that still takes touches and keys. */
public class ClickableToast extends FrameLayout {
	private final WindowManager windowManager;

	public ClickableToast(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public WindowManager.LayoutParams getWmParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.CENTER;
		// Not touch-modal, so touches outside this window's bounds go to the windows behind it
		// instead of being held here.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return params;
	}

	public void show() {
		if (getParent() == null) {
			windowManager.addView(this, getWmParams());
		}
	}

	public void hide() {
		if (getParent() != null) {
			windowManager.removeView(this);
		}
	}

	// The platform has no public slide-down window animation; the toast's own is the nearest.
	public static int getSlideDownAnimation(Context context) {
		return android.R.style.Animation_Toast;
	}
}
