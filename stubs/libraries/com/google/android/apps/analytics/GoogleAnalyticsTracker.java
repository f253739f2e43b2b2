// Stand-in for the Google Analytics tracker (an analytics service that is not rebuilt here):
// it keeps the session's account and the page views waiting for dispatch.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;
	private final List<String> pendingPageViews = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		pendingPageViews.clear();
	}

	public void trackPageView(String page) {
		pendingPageViews.add(page);
	}

	public boolean dispatch() {
		boolean sent = !pendingPageViews.isEmpty();
		pendingPageViews.clear();
		return sent;
	}
}
