/*
 * Shows a grid of levels for the game mode passed in the "GAME" extra and opens Game with the
 * chosen one-based level. Medium has 12 levels, and Easy, Hard and any other mode have 24. The
 * highest unlocked level comes from the "myGamePrefs" store under EASY, MEDIUM or HARD, and is 1
 * when nothing is saved. populateGrid makes one placeholder item per level, and the adapter draws
 * each cell as numbered or locked by comparing its position with unlocked. onResume rereads
 * progress and rebuilds the grid, and background music follows the "volume" preference.
 */
package com.garvevex.abcdfg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevex.extraforall.AdBanner;

import java.util.ArrayList;
import java.util.List;

public class Level extends Activity {

	GridView levelGrid;
	int levelCount;
	int unlocked;
	Typeface numberFont;
	SharedPreferences prefs;
	String gameMode;
	String volume;

	ArrayList<Object> levelItems = new ArrayList<Object>();
	LevelAdapter adapter;

	public void populateGrid() {

		levelItems.clear();
		for (int i = 0; i < levelCount; i++) {
			// The items carry no data; the adapter only uses the count and each position.
			levelItems.add(new Object());
		}

		// The constructor ignores its second argument and always passes the platform
		// simple_list_item_1 layout to ArrayAdapter.
		adapter = new LevelAdapter(levelItems, 1);
		levelGrid.setAdapter(adapter);
	}

	private class LevelAdapter extends ArrayAdapter<Object> {

		LevelHolder holder;

		public LevelAdapter(List<Object> objects, int resource) {
			super(Level.this, android.R.layout.simple_list_item_1, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is ignored, so every call inflates a fresh row.
			View row = getLayoutInflater().inflate(R.layout.level_list, null);
			holder = new LevelHolder();
			holder.label = (TextView) row.findViewById(R.id.tv);
			row.setTag(holder);

			// Positions are zero-based and levels one-based: with unlocked = 3, positions 0 to 2
			// show 1 to 3 and position 3 onward shows the lock.
			if (unlocked >= position + 1) {
				holder.label.setText("" + (position + 1));
				holder.label.setBackgroundResource(R.drawable.level);
				holder.label.setTypeface(numberFont);
			} else {
				holder.label.setText("");
				holder.label.setBackgroundResource(R.drawable.level_lock);
			}
			return row;
		}
	}

	private class LevelHolder {
		TextView label;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);

		gameMode = getIntent().getExtras().getString("GAME");
		prefs = getSharedPreferences("myGamePrefs", MODE_PRIVATE);

		if (gameMode.equals("Easy")) {
			levelCount = 24;
			unlocked = prefs.getInt("EASY", 1);
		} else if (gameMode.equals("Medium")) {
			levelCount = 12;
			unlocked = prefs.getInt("MEDIUM", 1);
		} else {
			levelCount = 24;
			unlocked = prefs.getInt("HARD", 1);
		}

		volume = prefs.getString("volume", "1");
		if (volume.equals("1"))
			MainActivity.music.start();

		levelGrid = (GridView) findViewById(R.id.gridView1);
		levelGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This is the same test as in getView, so a tap on a locked cell does nothing.
				if (unlocked >= position + 1) {
					Intent i = new Intent(Level.this, Game.class);
					i.putExtra("LEVEL", position + 1);
					i.putExtra("GAME", gameMode);
					startActivity(i);
				}
			}
		});

		populateGrid();
		numberFont = Typeface.createFromAsset(getAssets(), "number.ttf");

		RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rl_addvertise);
		AdBanner banner = new AdBanner(this, bannerLayout);
		banner.loadAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// volume is read only in onCreate, so pause and resume follow the setting as it was then.
		if (volume.equals("1"))
			try {
				MainActivity.music.pause();
			} catch (Exception e) {

			}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (volume.equals("1"))
			MainActivity.music.start();

		try {

			// Rereading here picks up progress that Game saved through its next-level button.
			if (gameMode.equals("Easy")) {
				levelCount = 24;
				unlocked = prefs.getInt("EASY", 1);
			} else if (gameMode.equals("Medium")) {
				levelCount = 12;
				unlocked = prefs.getInt("MEDIUM", 1);
			} else {
				levelCount = 24;
				unlocked = prefs.getInt("HARD", 1);
			}
			populateGrid();
		} catch (Exception e) {

		}
	}

}
