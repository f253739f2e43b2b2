/*
 * Text and background image are both chosen in showState. It runs on construction and on every
 * setChecked, including the one CompoundButton makes when the switch is clicked.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CompoundButton;

/** An on/off switch; it reads OFF while checked, as social mode is off then. */
public class ToggleSwitch extends CompoundButton {

	public ToggleSwitch(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setButtonDrawable(null);
		// Called here too, so a new, unchecked switch already reads ON with the on image.
		showState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		showState();
	}

	private void showState() {
		setText(isChecked() ? "OFF" : "ON");
		Drawables.setBackgroundDrawable(this, isChecked() ? "toggle_off.png" : "toggle_on.png");
	}
}
