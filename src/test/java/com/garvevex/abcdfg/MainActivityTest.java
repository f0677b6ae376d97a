/*
 * Covers the home screen: the intents the mode buttons start, the volume toggle and its saved
 * choice, music across pause and resume, and the release of the wake lock and speech engine on
 * destroy. It also covers the settings hint and long press and the back key. MainActivity.music
 * belongs to the class, not to one activity, so a second home sees the choice the first one made.
 */
package com.garvevex.abcdfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import com.garvevex.extraforall.MoreApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	@Test
	public void modeButtonsOpenTheLevelGridWithTheirMode() {
		MainActivity home = home();
		int[] buttons = { R.id.ivEasy, R.id.ivMedium, R.id.ivHard };
		String[] modes = { "Easy", "Medium", "Hard" };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			// next consumes each started intent, so one home can be clicked three times in a row.
			assertEquals(modes[i], next(home, Level.class).getStringExtra("GAME"));
		}
	}

	private static int icon(MainActivity home) {
		// The icon is told apart by the resource id its drawable came from.
		return shadowOf(((ImageButton) home.findViewById(R.id.ibVolume)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void volumeButtonFlipsMusicAndIconAndKeepsTheChoice() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		assertTrue(MainActivity.music.isPlaying());
		assertEquals(R.drawable.volume, icon(home));

		click(home, R.id.ibVolume);
		assertFalse(MainActivity.music.isPlaying());
		assertEquals(R.drawable.novolume, icon(home));
		// The choice is stored as the string 0 or 1 under volume in myGamePrefs.
		assertEquals("0", prefs("myGamePrefs").getString("volume", null));
		// Resume must not restart music the user turned off.
		controller.pause().resume();
		assertFalse(MainActivity.music.isPlaying());

		// A fresh home reads the stored 0 and starts muted, showing the no-volume icon.
		MainActivity again = home();
		assertFalse(MainActivity.music.isPlaying());
		assertEquals(R.drawable.novolume, icon(again));
		click(again, R.id.ibVolume);
		assertTrue(MainActivity.music.isPlaying());
		assertEquals("1", prefs("myGamePrefs").getString("volume", null));
	}

	@Test
	public void lifecyclePausesAndResumesMusicThatIsOn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		assertFalse(MainActivity.music.isPlaying());
		controller.resume();
		assertTrue(MainActivity.music.isPlaying());
	}

	@Test
	public void leavingHomeReleasesTheScreenLockAndTheSpeechEngine() {
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		// After destroy, the latest wake lock must no longer be held and the latest speech engine
		// must be shut down.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	public void settingsButtonHintsOnShortPressAndOpensOnLongPress() {
		MainActivity home = home();
		click(home, R.id.ibSettings);
		assertEquals("Hold for 3 seconds", ShadowToast.getTextOfLatestToast());
		// A short press only shows a toast and starts nothing.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		home.findViewById(R.id.ibSettings).performLongClick();
		next(home, Settings.class);
	}

	@Test
	public void backOpensMoreAppsOnlyWithACachedList() {
		MainActivity home = home();
		// The list is written after home is built, so it is read at the back press; an empty JSON
		// array counts as no list and home finishes.
		prefs("myAppManagerPrefs").edit().putString("moreapps", "[]").commit();
		home.onBackPressed();
		assertTrue(home.isFinishing());

		home = home();
		// A single entry is enough for back to open more apps instead of finishing.
		prefs("myAppManagerPrefs").edit().putString("moreapps", "[{\"id\":1}]").commit();
		home.onBackPressed();
		assertFalse(home.isFinishing());
		next(home, MoreApps.class);
	}
}
