// Stand-in for the Google Mobile Ads SDK's InterstitialAd, whose ads come from Google's ad servers,
// which cannot be reached here: a loaded request makes it ready, and show() shows a plain "Ad"
// dialog once; closing that dialog calls the listener's onAdClosed().
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class InterstitialAd {

	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** The stand-in needs no ad unit id. */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Ready at once and no listener is told, unlike the SDK, which loads asynchronously and
		// calls onAdLoaded.
		loaded = true;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** True while a loaded ad has not been shown. */
	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setTextSize(48);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null)
					listener.onAdClosed();
			}
		});
		dialog.show();
	}
}
