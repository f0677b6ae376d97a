/*
 * Builds and starts intents for four settings actions, taking the package name from the held
 * activity so that every store address names the running app. Share and feedback go through a
 * chooser; rate tries the market URI first and falls back to the web page.
 */
package com.garvevex.extraforall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The actions behind the Settings rows: more apps, share, rate and feedback.
 */
public class MenuActions {

	private Activity activity;

	public MenuActions(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Used both for sharing and for the rate fallback; for package com.garvevex.abcdfg it gives
	 * the details page ending in id=com.garvevex.abcdfg.
	 */
	private String storeWebUrl() {
		return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}

	public void moreApps() {
		activity.startActivity(new Intent(activity, MoreApps.class));
	}

	public void shareApp() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, storeWebUrl());
		activity.startActivity(Intent.createChooser(share, "Share via"));
	}

	public void rateApp() {
		try {
			// A market: URI needs a store app to handle it; without one, the web page is opened.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeWebUrl())));
		}
	}

	public void sendFeedback() {
		// No address is known, so the user picks the recipient.
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		email.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		activity.startActivity(Intent.createChooser(email, "Send feedback"));
	}
}
