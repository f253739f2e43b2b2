// Stand-in for the AdMob banner (an ad service that is not rebuilt here): an empty View that
// keeps the last request it was asked to load.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final AdSize adSize;
	private final String adUnitId;
	private AdRequest request;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
