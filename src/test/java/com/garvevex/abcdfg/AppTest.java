/*
 * Shared helpers for the screen tests: each builds real activities through Robolectric and moves
 * between them by reading the intent the previous activity started. click idles the main looper so
 * that posted work has run before any assertion. game chains home, a mode button and the level
 * grid into a running Game, after saving the progress that unlocks the chosen level.
 */
package com.garvevex.abcdfg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Runs the app as a player does: the home screen first, then each screen it opens. */
public abstract class AppTest {

	@Before
	public void playableAudio() {
		// Host setup: Robolectric plays audio only when told it is playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Opens the named store of the test application, which the activities also read, so a test can
	 * seed values before a screen reads them or check what it wrote.
	 */
	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The intent that the activity started last, checked to open the given screen. */
	protected static Intent next(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// activity can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	/** Home, the mode's button, then the level's cell, with progress up to that level. */
	protected static Game game(int modeButton, String progressKey, int level) {
		// commit writes synchronously, so the grid built next already sees the level as open;
		// saving 4 under EASY opens cell 4.
		prefs("myGamePrefs").edit().putInt(progressKey, level).commit();
		MainActivity home = home();
		click(home, modeButton);
		Level grid = follow(home, Level.class);
		((GridView) grid.findViewById(R.id.gridView1)).performItemClick(null, level - 1, level - 1);
		return follow(grid, Game.class);
	}

	protected static String spoken() {
		// Reads the last speech engine created, so the answer comes from whichever screen spoke
		// most recently.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}
}
