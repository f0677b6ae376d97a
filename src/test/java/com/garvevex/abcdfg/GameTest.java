/*
 * Drives a Game screen by tapping its letter tiles and checks the result line, lives, spoken
 * words, the completion dialog, saved progress and the interstitial. order rebuilds the expected
 * tap sequence from the visible tiles alone, so the tests never need to know which letters the
 * game chose. play taps that sequence in full, while wrongTaps taps its last tile, which is never
 * due first in a fresh round. The dialog helpers all read the newest dialog Robolectric recorded.
 */
package com.garvevex.abcdfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Playing a level. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {

	private static String text(Game game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** The visible tiles in the order they must be tapped; Hard starts at its "Start With" letter. */
	private static List<TextView> order(Game game) {
		List<TextView> tiles = new ArrayList<TextView>();
		// Hidden tiles are left out because a level shows only as many tiles as it has letters,
		// such as 3 for Easy level 2.
		for (TextView tile : game.tiles)
			if (tile.getVisibility() == View.VISIBLE)
				tiles.add(tile);
		// Alphabetical order by text is the tap order for Easy and Medium.
		tiles.sort((a, b) -> a.getText().toString().compareTo(b.getText().toString()));
		String line = text(game, R.id.tvResult);
		if (line.startsWith("Start With: ")) {
			// The prefix "Start With: " is 12 characters long, so index 12 holds the start letter.
			String start = line.substring(12, 13);
			// Rotates left until the start letter leads; sorted C, F, K with start K becomes K, C,
			// F, so the taps wrap from the end back to the front.
			while (!tiles.get(0).getText().toString().equals(start))
				Collections.rotate(tiles, -1);
		}
		return tiles;
	}

	private static void play(Game game) {
		for (TextView tile : order(game))
			tile.performClick();
	}

	private static void wrongTaps(Game game, int count) {
		List<TextView> tiles = order(game);
		for (int i = 0; i < count; i++)
			tiles.get(tiles.size() - 1).performClick();
	}

	private static Dialog dialog() {
		// Returns the latest dialog of the whole run, which is whatever the game showed last.
		return ShadowDialog.getLatestDialog();
	}

	private static void press(int id) {
		dialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	private static int star() {
		// The star is identified by the resource id its drawable was created from.
		return shadowOf(((ImageView) dialog().findViewById(R.id.ivStar)).getDrawable()).getCreatedFromResId();
	}

	private static void assertLetters(Game game, int count, int step) {
		List<TextView> tiles = order(game);
		assertEquals(count, tiles.size());
		for (int i = 1; i < count; i++)
			assertEquals(step, tiles.get(i).getText().charAt(0) - tiles.get(i - 1).getText().charAt(0));
	}

	@Test
	public void easyRightTapsMarkSpeakAndExtendTheLineAndAWrongTapCostsALife() {
		// Progress 4 opens Easy level 4, which shows 5 consecutive letters.
		Game game = game(R.id.ivEasy, "EASY", 4);
		assertLetters(game, 5, 1);
		List<TextView> tiles = order(game);
		String first = tiles.get(0).getText().toString();
		String second = tiles.get(1).getText().toString();

		tiles.get(0).performClick();
		assertFalse(tiles.get(0).isEnabled());
		assertEquals(first, spoken());
		assertEquals(first, text(game, R.id.tvResult));

		// Tile five is wrong at this point; it costs one of three lives and stays enabled.
		tiles.get(4).performClick();
		assertEquals("no", spoken());
		assertEquals("2", text(game, R.id.tvLife));
		assertTrue(tiles.get(4).isEnabled());

		// Each further right letter is appended after five spaces.
		tiles.get(1).performClick();
		assertEquals(first + "     " + second, text(game, R.id.tvResult));
	}

	@Test
	public void mediumTakesEverySecondLetter() {
		// Medium level 12 shows 13 letters two apart, such as A, C, … Y.
		Game game = game(R.id.ivMedium, "MEDIUM", 12);
		assertLetters(game, 13, 2);
		TextView first = order(game).get(0);
		first.performClick();
		assertEquals(first.getText().toString(), spoken());
		assertEquals(first.getText().toString(), text(game, R.id.tvResult));
	}

	@Test
	public void hardStartsWithItsLetterAndWrapsAround() {
		Game game = game(R.id.ivHard, "HARD", 1);
		List<TextView> tiles = order(game);
		// Hard level 1 shows 10 tiles.
		assertEquals(10, tiles.size());
		String start = text(game, R.id.tvResult);
		assertTrue(start.matches("Start With: [A-Z]"));
		// Checks only that neighbours in the rotated order never repeat a letter.
		for (int i = 1; i < 10; i++)
			assertTrue(tiles.get(i).getText().toString().compareTo(tiles.get(i - 1).getText().toString()) != 0);

		// A wrong tap leaves the Start With line as it was, so the right taps that follow still
		// build on it.
		wrongTaps(game, 1);
		assertEquals("no", spoken());
		// In Hard the taps are appended below the start line after a blank line, each with five
		// leading spaces.
		String line = start + "\n\n";
		for (TextView tile : tiles) {
			tile.performClick();
			line += "     " + tile.getText();
			assertEquals(line, text(game, R.id.tvResult));
		}
		// Tapping all ten tiles completes the level and opens the result dialog.
		assertTrue(dialog().isShowing());
	}

	@Test
	public void levelCompleteScoresAndNextLevelSavesProgressAndReplayReloads() {
		Game game = game(R.id.ivEasy, "EASY", 1);
		play(game);
		// Easy level 1 has 2 tiles; a clean round scores 20 against a target of 20 and earns three
		// stars.
		assertEquals("Score: 20", dialogText(R.id.tvScore));
		assertEquals("Target Score: 20", dialogText(R.id.tvTargetScore));
		assertEquals(R.drawable.three_star, star());
		// Home stays hidden while a next level exists.
		assertEquals(View.GONE, dialog().findViewById(R.id.iv_home).getVisibility());

		press(R.id.ivNextLevel);
		assertEquals("Level 2", text(game, R.id.tvScore));
		assertEquals(3, order(game).size());
		// Next Level raised the saved EASY progress from 1 to 2.
		assertEquals(2, prefs("myGamePrefs").getInt("EASY", 0));

		wrongTaps(game, 1);
		// One wrong tap on level 2 leaves a score of 20 against a target of 30, which earns two
		// stars.
		play(game);
		assertEquals("Score: 20", dialogText(R.id.tvScore));
		assertEquals("Target Score: 30", dialogText(R.id.tvTargetScore));
		assertEquals(R.drawable.two_star, star());
		// Replay keeps the level but restores three lives, clears the result line and re-enables
		// the tiles.
		press(R.id.ivReplay);
		assertEquals("Level 2", text(game, R.id.tvScore));
		assertEquals("", text(game, R.id.tvResult));
		assertEquals("3", text(game, R.id.tvLife));
		assertTrue(order(game).get(0).isEnabled());
	}

	@Test
	public void nextLevelKeepsHigherProgress() {
		Game game = game(R.id.ivEasy, "EASY", 3);
		// Progress is raised after the game has started, so Next Level to level 4 must not lower
		// the stored 7.
		prefs("myGamePrefs").edit().putInt("EASY", 7).commit();
		play(game);
		press(R.id.ivNextLevel);
		assertEquals("Level 4", text(game, R.id.tvScore));
		assertEquals(7, prefs("myGamePrefs").getInt("EASY", 0));
	}

	@Test
	public void lastLevelOffersOnlyHome() {
		// Level 12 is the last of Medium's 12 cells, so the dialog offers no next level.
		Game game = game(R.id.ivMedium, "MEDIUM", 12);
		play(game);
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.iv_home).getVisibility());
		assertEquals(View.GONE, dialog().findViewById(R.id.ivNextLevel).getVisibility());
		press(R.id.iv_home);
		Intent home = next(game, MainActivity.class);
		// CLEAR_TOP returns to the existing home instead of stacking a new one, and the game
		// finishes itself.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void fourthWrongTapOffersTryAgainWhoseImageAndTextRestart() {
		Game game = game(R.id.ivEasy, "EASY", 2);
		// The loss is replayed once for the image and once for the text of the try-again control,
		// since both must restart the level.
		for (int id : new int[] { R.id.ivReplay, R.id.tvReplay }) {
			// Three wrong taps take the lives from 3 to 0, and the fourth loses the game.
			wrongTaps(game, 3);
			assertEquals("0", text(game, R.id.tvLife));
			wrongTaps(game, 1);
			assertEquals("Play Again", spoken());
			press(id);
			assertFalse(dialog().isShowing());
			assertEquals("3", text(game, R.id.tvLife));
			assertEquals("Level 2", text(game, R.id.tvScore));
		}
	}

	private static boolean adShowing() throws InterruptedException {
		// While a ProgressDialog is the newest dialog the ad is still loading; this waits up to 30
		// × 100 ms, idling the looper so the ad's posted work runs.
		for (int i = 0; i < 30 && dialog() instanceof ProgressDialog; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// The ad dialog is recognised by a TextView reading Ad as its first content child.
		View content = ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		return dialog().isShowing() && content instanceof TextView && ((TextView) content).getText().toString().equals("Ad");
	}

	@Test
	public void everyFifthRoundAndBackShowTheInterstitial() throws InterruptedException {
		Game game = game(R.id.ivEasy, "EASY", 1);
		// Every Replay ends a round, and only the fifth round must show the interstitial.
		for (int round = 1; round <= 5; round++) {
			play(game);
			press(R.id.ivReplay);
			assertEquals(round == 5, adShowing());
		}
		// Dismissing the round's ad leaves the game running.
		dialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());

		// Back shows the ad first, and the game finishes only once the ad is dismissed.
		game.onBackPressed();
		assertTrue(adShowing());
		assertFalse(game.isFinishing());
		dialog().dismiss();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
	}
}
