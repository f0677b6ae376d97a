// Stand-in for the Google Mobile Ads SDK's AdView, whose ads come from Google's ad servers, which
// cannot be reached here: once a request is loaded it shows a plain grey "Ad" strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		// Hidden until loadAd, unlike the SDK's AdView, which starts visible.
		setVisibility(View.GONE);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setMinHeight(50);
		setVisibility(View.VISIBLE);
	}
}
