/*
 * Checks that home, a game, settings and a level grid each put an AdView reading Ad into
 * rl_addvertise, and that the four settings rows start the intents MenuActions builds. settings
 * reaches the screen by long-pressing the home settings button. tap clicks a row through its
 * adapter view and returns the intent the screen started.
 */
package com.garvevex.abcdfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevex.extraforall.MoreApps;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner on each screen and the Settings rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	private static void assertBanner(Activity screen) {
		View banner = ((RelativeLayout) screen.findViewById(R.id.rl_addvertise)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", ((TextView) banner).getText().toString());
	}

	private static Settings settings() {
		MainActivity home = home();
		home.findViewById(R.id.ibSettings).performLongClick();
		return follow(home, Settings.class);
	}

	@Test
	public void mainLevelGameAndSettingsShowTheBanner() {
		assertBanner(home());
		Game game = game(R.id.ivEasy, "EASY", 1);
		assertBanner(game);
		assertBanner(settings());
		MainActivity home = home();
		click(home, R.id.ivHard);
		assertBanner(follow(home, Level.class));
	}

	private static Intent tap(Settings settings, int row) {
		ListView list = (ListView) settings.findViewById(R.id.lvSettings);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void rowsStartTheirIntents() {
		Settings settings = settings();
		// Rows are ordered 0 more apps, 1 share, 2 rate, 3 feedback.
		assertEquals(MoreApps.class.getName(), tap(settings, 0).getComponent().getClassName());

		// Share and feedback go through a chooser, so the built intent is the chooser's
		// EXTRA_INTENT.
		Intent share = tap(settings, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.garvevex.abcdfg",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checks off, Robolectric starts any intent without resolving it, so rate
		// keeps the market URI.
		assertEquals("market://details?id=com.garvevex.abcdfg", tap(settings, 2).getDataString());

		Intent email = tap(settings, 3).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		// The subject takes the app label, ABC Order.
		assertEquals("Feedback: ABC Order", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rateFallsBackToTheWebPageWithoutAStoreApp() {
		Settings settings = settings();
		String page = "https://play.google.com/store/apps/details?id=com.garvevex.abcdfg";
		// Only the web page gets a resolving activity, so once checks are on the market intent
		// throws ActivityNotFoundException and rateApp falls back.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(page, tap(settings, 2).getDataString());
	}
}
