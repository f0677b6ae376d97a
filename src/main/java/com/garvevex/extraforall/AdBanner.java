/*
 * Adds an AdView to the given layout when constructed, spanning the full width at its own height,
 * and requests an ad only when loadAd or show is called.
 */
package com.garvevex.extraforall;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

/**
 * Puts a banner ad into the given layout (rl_addvertise on each screen) and loads it.
 */
public class AdBanner {

	private AdView adView;

	public AdBanner(Activity activity, RelativeLayout layout) {
		adView = new AdView(activity);
		layout.addView(adView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	public void loadAd() {
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Forwards to loadAd, so each call sends a fresh request rather than showing one already
	 * loaded.
	 */
	public void show() {
		loadAd();
	}
}
