/*
 * Passes a touch on to the children only when its raw screen point falls inside the element set
 * through setClickThroughElement. Any other touch is reported as not taken. With no element set,
 * every touch is dispatched as usual.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** Lets touches pass through, except those on its click-through element. */
public class ClickThroughLayout extends FrameLayout {
	private View clickThroughElement;

	public ClickThroughLayout(Context context) {
		super(context);
	}

	public void setClickThroughElement(View element) {
		clickThroughElement = element;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (clickThroughElement == null) {
			return super.dispatchTouchEvent(event);
		}
		int[] at = new int[2];
		clickThroughElement.getLocationOnScreen(at);
		float x = event.getRawX() - at[0];
		float y = event.getRawY() - at[1];
		// Example: an element at screen (100, 40) sized 50×20 turns a raw touch at (120, 50) into
		// (20, 10), which is inside. A touch at raw x 150 gives 50, which is not below the width
		// and so is outside.
		boolean onElement = x >= 0 && y >= 0 && x < clickThroughElement.getWidth() && y < clickThroughElement.getHeight();
		return onElement && super.dispatchTouchEvent(event);
	}
}
