/*
 * An ImageView whose createImage call fills it with the gamesintro.png asset through Drawables.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.widget.ImageView;

public class GamesIntroImageView extends ImageView {

	public GamesIntroImageView(Context context) {
		super(context);
	}

	public void createImage() {
		Drawables.setImageDrawable(this, "gamesintro.png");
	}
}
