// Stand-in for the ads SDK's interstitial ad, which cannot be had here: a loaded request makes it
// ready, and b() shows a plain "Ad" dialog once; closing that dialog calls the listener's c().
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class h {

	private final Context context;
	private a_2 listener;
	private boolean loaded;

	public h(Context context) {
		this.context = context;
	}

	/** Sets the ad unit id; the stand-in needs none. */
	public void a(String adUnitId) {
	}

	public void a(c_2 request) {
		loaded = true;
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	/** True while a loaded ad has not been shown. */
	public boolean a() {
		return loaded;
	}

	public void b() {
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
					listener.c();
			}
		});
		dialog.show();
	}
}
