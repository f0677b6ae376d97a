// Stand-in for the ads SDK's AdMob mediation adapter, which cannot be had here: only its name is
// used, to tag extras in an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
