// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: only its name is used, to tag extras in an
// ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
