/*
 * Checks the level grid opened by a home mode button: the cell count for each mode, which cells
 * the saved progress opens, what a tap starts, and that progress is read again on resume. cell
 * renders one adapter view and reports its number, or lock when its background is the lock
 * drawable.
 */
package com.garvevex.abcdfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The level grid. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest extends AppTest {

	private static String cell(GridView grid, int position) {
		TextView cell = (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv);
		int background = shadowOf(cell.getBackground()).getCreatedFromResId();
		// Locked cells carry empty text, so they read as lock alone.
		return background == R.drawable.level_lock ? "lock" + cell.getText() : cell.getText().toString();
	}

	@Test
	public void eachModeHasItsCellCount() {
		MainActivity home = home();
		int[] buttons = { R.id.ivEasy, R.id.ivMedium, R.id.ivHard };
		// Easy and Hard have 24 levels each, Medium has 12.
		int[] counts = { 24, 12, 24 };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			Level level = follow(home, Level.class);
			assertEquals(counts[i], ((GridView) level.findViewById(R.id.gridView1)).getAdapter().getCount());
		}
	}

	@Test
	public void cellsUpToProgressOpenTheirLevelAndProgressIsReadAgainOnResume() {
		prefs("myGamePrefs").edit().putInt("MEDIUM", 2).commit();
		MainActivity home = home();
		click(home, R.id.ivMedium);
		// Kept as a controller so the test can pause and resume this same Level.
		ActivityController<Level> controller = Robolectric.buildActivity(Level.class, next(home, Level.class)).setup();
		Level level = controller.get();
		GridView grid = (GridView) level.findViewById(R.id.gridView1);
		assertEquals("1", cell(grid, 0));
		assertEquals("2", cell(grid, 1));
		assertEquals("lock", cell(grid, 2));

		// Position 2 is level 3, beyond progress 2, so the tap starts nothing.
		grid.performItemClick(null, 2, 2);
		assertNull(shadowOf(level).getNextStartedActivity());
		grid.performItemClick(null, 1, 1);
		Intent game = next(level, Game.class);
		// Position 1 opens level 2, and the mode is passed as Medium, not as the prefs key MEDIUM.
		assertEquals(2, game.getIntExtra("LEVEL", 0));
		assertEquals("Medium", game.getStringExtra("GAME"));

		// With 3 saved, resuming must open the third cell and keep the fourth locked.
		prefs("myGamePrefs").edit().putInt("MEDIUM", 3).commit();
		controller.pause().resume();
		grid = (GridView) level.findViewById(R.id.gridView1);
		assertEquals("3", cell(grid, 2));
		assertEquals("lock", cell(grid, 3));
	}
}
