// Stand-in for the ads SDK's ad listener, which cannot be had here: only the members the app calls.
package com.google.android.gms.ads;

/** Listener of an ad; c() is called when the ad is closed. */
public abstract class a_2 {

	public void c() {
	}
}
