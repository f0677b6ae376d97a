package com.garvevex.abcdfg;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garvevex.extraforall.AdBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Screen for one level. Tiles show the chosen letters in shuffled order and must be tapped in the
 * order held in 'pending'. The mode is one of "Easy", "Medium" or "Hard", taken from the GAME
 * extra.
 */
public class Game extends Activity {

	// Tiles of alphabets
	ArrayList<TextView> tiles = new ArrayList<TextView>();
	LinearLayout rowOne, rowTwo, rowThree, rowFour, rowFive;
	TextView scoreView, lifeView;
	TextView resultView;
	int level;
	Typeface numberFont, titleFont;

	// All alphabets are stored here
	ArrayList<String> letterPool = new ArrayList<String>();

	// Selected Alphabets are stored here
	ArrayList<String> selected = new ArrayList<String>();

	// Pending alphabets
	ArrayList<String> pending = new ArrayList<String>();

	// construct alphabet list
	String alphabetLetters[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	// hard mode variable
	String startLetter;
	/**
	 * Hard mode only. In Hard, resultView is rebuilt from the header plus this string on every
	 * correct tap, so the letters must be kept here.
	 */
	String typedWord = "";

	// store the first picked alphabet index
	int startIndex;
	// medium mode store every second alphabet index
	int stepIndex;

	// storing current game mode
	String gameMode;

	// recording game status
	int streak = 0;
	/**
	 * mistakes and streak are incremented and reset together, so they always hold the same count.
	 */
	int mistakes = 0;
	int score;
	int targetScore;

	private Random random;

	List<String> beforeStart = new ArrayList<String>();
	List<String> fromStart = new ArrayList<String>();

	// user progress variable
	SharedPreferences prefs;

	MediaPlayer cheerPlayer;

	// user exit preference
	String pendingAction = "";
	boolean exitRequested = false;

	// intertitial ads
	InterstitialAd interstitial;
	/**
	 * Counts replays, next levels and retries. Every fifth one calls showInterstitial.
	 */
	int roundCount = 0;

	private final class TileClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			TextView alphabetView = (TextView) view;
			// Only the head of pending is accepted, so taps must follow pending's order exactly.
			if (pending.get(0).equals(alphabetView.getText().toString())) {
				// right choice
				alphabetView.setEnabled(false);
				alphabetView.setBackgroundResource(R.drawable.checked_alphabets);
				MainActivity.speaker.speak(alphabetView.getText().toString());

				// In Easy and Medium, empty text starts the line without leading spaces. In Hard,
				// loadLevel writes the header first, so every letter goes through typedWord.
				if (resultView.getText().toString().equals(""))
					resultView.setText(alphabetView.getText().toString());
				else {
					if (gameMode.equals("Hard")) {
						typedWord = typedWord + "     "
								+ alphabetView.getText().toString();
						resultView.setText(Html.fromHtml("<h>"
								+ "Start With: " + startLetter + "</h>" + "<br/><br/>")
								+ typedWord);
					} else {
						String previous = resultView.getText().toString();
						resultView.setText(previous + "     "
								+ alphabetView.getText().toString());
					}
				}

				// if it is the last pending alphabet,game will be completed
				if (pending.size() == 1) {
					showLevelComplete();
				}
				pending.remove(0);
			} else {
				// wrong choice
				mistakes++;
				streak++;

				// the first three mistakes cost a life each, after that the
				// player has to play that level again
				if (streak <= 3) {
					MainActivity.speaker.speak("no");
					// lifeView must hold only digits here or parseInt throws.
					int lives = Integer.parseInt(lifeView.getText().toString());
					lifeView.setText(String.valueOf(lives - 1));
				} else {
					MainActivity.speaker.speak("Play Again");
					showTryAgain();
				}

			}
		}

	}

	/*
	 * This method populates the game alphabets for particular level
	 */
	private void loadLevel(int level) {

		scoreView.setText("Level " + level);
		// Initially no letter are selected and nothing pending for game
		selected.clear();
		pending.clear();

		// We need to hide all tiles here, it depends on indivisual level we
		// will show
		hideRows();

		// If game mode is easy or medium we have to show rows according to
		// levels.
		if (gameMode.equals("Easy") || gameMode.equals("Medium")) {

			// Each row holds five tiles and a level shows level+1 tiles. Level 4 (5 tiles) fits
			// row one, level 9 (10 tiles) fits two rows, and level 24 (25 tiles) fills all five.
			if (level <= 4) {
				rowOne.setVisibility(View.VISIBLE);
			} else if (level > 4 && level <= 9) {
				rowOne.setVisibility(View.VISIBLE);
				rowTwo.setVisibility(View.VISIBLE);
			} else if (level > 9 && level <= 14) {
				rowOne.setVisibility(View.VISIBLE);
				rowTwo.setVisibility(View.VISIBLE);
				rowThree.setVisibility(View.VISIBLE);
			} else if (level > 14 && level <= 19) {
				rowOne.setVisibility(View.VISIBLE);
				rowTwo.setVisibility(View.VISIBLE);
				rowThree.setVisibility(View.VISIBLE);
				rowFour.setVisibility(View.VISIBLE);
			} else if (level > 19 && level <= 24) {
				rowOne.setVisibility(View.VISIBLE);
				rowTwo.setVisibility(View.VISIBLE);
				rowThree.setVisibility(View.VISIBLE);
				rowFour.setVisibility(View.VISIBLE);
				rowFive.setVisibility(View.VISIBLE);
			}
		}

		/*
		 * If it is easy mode then we need to generate only 2 to 25 continuous
		 * alphabets depends upon level are randomly picked up and placed it in
		 * 'selected' array. The range 2 to 25 means at minimum we are picking 2
		 * alphabets and at max we are picking 25 alphabets. Choosen range
		 * depends upon user game level. Similarly we need to do same operations
		 * for medium mode
		 */
		int i;
		if (gameMode.equals("Easy")) {
			// Picking up only continuous 2 to 25 alphabets for easy mode
			startIndex = random.nextInt(letterPool.size() - level);
			for (i = startIndex; i <= startIndex + level; i++) {
				selected.add(letterPool.get(i));
			}

			// Cloned before the shuffle at the end, so pending keeps alphabetical order while
			// selected is reordered for display.
			pending = (ArrayList<String>) selected.clone();
			Collections.sort(pending);

		} else if (gameMode.equals("Medium")) {
			// Picking up only 2 to 13 alphabets from a random start, between
			// them there is one alphabet gap
			startIndex = random.nextInt(letterPool.size() - level * 2);

			// The bound 26 - 2*level gives a start from 0 to 25 - 2*level. level+1 letters spaced
			// two apart end at start + 2*level, which is at most 25. Level 12 starts at 0 or 1 and
			// takes 13 letters. From level 13 the bound is zero or less and nextInt throws.
			stepIndex = startIndex;
			// i only counts the level+1 passes. The letter index comes from stepIndex.
			for (i = startIndex; i <= startIndex + level; i++) {

				if (selected.size() == 0) {
					selected.add(letterPool.get(startIndex));
				} else {
					stepIndex = stepIndex + 2;
					selected.add(letterPool.get(stepIndex));
				}

			}

			pending = (ArrayList<String>) selected.clone();
			Collections.sort(pending);
		}

		/*
		 * Hard mode steps (i) choose any 10 alphabets randomly (ii) pick any one
		 * out of those 10 (say F) (iii) if clicked alphabet within those 10 is
		 * before F it should be last or if clicked letter is after F it must be
		 * before F.
		 */
		else if (gameMode.equals("Hard")) {

			rowOne.setVisibility(View.VISIBLE);
			rowTwo.setVisibility(View.VISIBLE);

			// Chosen indices are removed from visited, so the ten letters are distinct.
			ArrayList<Integer> visited = new ArrayList<Integer>();

			for (int k = 0; k < letterPool.size(); k++) {
				visited.add(k);
			}

			for (int item = 0; item < 10; item++) {
				int index = random.nextInt(visited.size());
				startIndex = visited.get(index);
				visited.remove(index);
				selected.add(letterPool.get(startIndex));
			}

			// After sorting, pending runs from the start letter to the end and then wraps to the
			// letters before it. Example: C F H K start H gives H K, then C F.
			Collections.sort(selected);

			int pick = random.nextInt(selected.size());
			startLetter = selected.get(pick);
			resultView.setText(Html.fromHtml("<h>" + "Start With: "
					+ startLetter + "</h>"));

			int position = selected.indexOf(startLetter);
			// These subLists are views backed by selected. The addAll calls copy them before the
			// shuffle reorders selected.
			beforeStart = selected.subList(0, position);
			fromStart = selected.subList(position, selected.size());

			pending.addAll(fromStart);
			pending.addAll(beforeStart);
			// This assigns the parameter, not the field, so the tile loop shows 10 tiles. The
			// field keeps the real level number, which nextLevel saves.
			level = 9;
		}

		/*
		 * We have to shuffle selected alphabets for displaying in grid
		 */
		Collections.shuffle(selected);

		/*
		 * Game level is one based index but alphabets are starting from 0 index
		 * so we do <= here. It shows level + 1 alphabets in the grid, all with
		 * the unchecked background
		 */
		for (int item = 0; item <= level; item++) {
			// tiles has 25 entries and selected has level+1, so level must stay within 0..24.
			tiles.get(item).setVisibility(View.VISIBLE);
			tiles.get(item).setEnabled(true);
			tiles.get(item).setText(selected.get(item));
			tiles.get(item).setBackgroundResource(R.drawable.unchecked_alphabets);
		}

	}

	/*
	 * When player reached to end of all correct alphabets we have to show the
	 * level completion dialouge with user score and stars
	 */
	private void showLevelComplete() {

		cheerPlayer.start();

		final Dialog dialog = new Dialog(Game.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.level_complete_dialog);

		ImageView starView = (ImageView) dialog.findViewById(R.id.ivStar);
		TextView time = (TextView) dialog.findViewById(R.id.tvTime);
		TextView scores = (TextView) dialog.findViewById(R.id.tvScore);
		TextView targetScores = (TextView) dialog
				.findViewById(R.id.tvTargetScore);

		scores.setTypeface(titleFont);
		targetScores.setTypeface(titleFont);

		ImageView replay = (ImageView) dialog.findViewById(R.id.ivReplay);
		ImageView nextLevel = (ImageView) dialog.findViewById(R.id.ivNextLevel);
		ImageView homeLevel = (ImageView) dialog.findViewById(R.id.iv_home);
		dialog.show();

		// Hard always has 10 letters. Other modes have level+1 letters: level 4 with one mistake
		// gives (5-1)*10 = 40 of a target of 50.
		if (gameMode.equals("Hard")) {
			score = (10 - mistakes) * 10;
			targetScore = 100;
		} else {
			score = (level + 1 - mistakes) * 10;
			targetScore = (level + 1) * 10;
		}

		// Floors the score when mistakes reach the letter count, e.g. level 1 with three mistakes
		// gives -10, which becomes 10.
		if (score <= 0) {
			score = 10;
		}

		targetScores.setText("Target Score: " + targetScore);
		scores.setText("Score: " + score);

		// streak 0 gives three stars, 1–2 give two, 3 gives one. A higher streak sets no image
		// here.
		if (streak == 0)
			starView.setImageResource(R.drawable.three_star);
		else if (streak < 3)
			starView.setImageResource(R.drawable.two_star);
		else if (streak == 3)
			starView.setImageResource(R.drawable.one_star);

		if (gameMode.equals("Easy") || gameMode.equals("Hard")) {
			// 24 is the last Easy and Hard level and 12 the last Medium level. There, only the
			// home button is offered.
			if (level == 24) {
				homeLevel.setVisibility(View.VISIBLE);
				nextLevel.setVisibility(View.GONE);
			}
		} else {
			if (level == 12) {
				homeLevel.setVisibility(View.VISIBLE);
				nextLevel.setVisibility(View.GONE);
			}
		}

		replay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cleared before loadLevel because Easy and Medium rely on empty text to start the
				// line. In Hard, loadLevel writes the header, which the branch below replaces with
				// a version ending in line breaks.
				resultView.setText("");
				typedWord = "";
				loadLevel(level);
				streak = 0;
				mistakes = 0;
				dialog.cancel();
				if (gameMode.equals("Hard"))
					resultView.setText(Html.fromHtml("<h>" + "Start With: "
							+ startLetter + "</h>" + "<br/><br/>"));
				lifeView.setText("3");
				roundCount++;
				if (roundCount % 5 == 0)
					showInterstitial();
			}
		});

		nextLevel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				streak = 0;
				mistakes = 0;
				int userProgress = 1;
				Editor edit = prefs.edit();

				if (gameMode.equals("Easy")) {
					if (level < 24) {
						level++;
						loadLevel(level);
						dialog.cancel();
						resultView.setText("");
					}
					// At the last level, level stays the same and the dialog stays open.
					edit.putInt("EASY", level);
					userProgress = prefs.getInt("EASY", 1);

				} else if (gameMode.equals("Medium")) {
					if (level < 12) {
						level++;
						loadLevel(level);
						dialog.cancel();
						resultView.setText("");
					}
					edit.putInt("MEDIUM", level);
					userProgress = prefs.getInt("MEDIUM", 1);

				} else if (gameMode.equals("Hard")) {
					if (level < 24) {
						level++;
						loadLevel(level);
						dialog.cancel();
					}
					edit.putInt("HARD", level);
					userProgress = prefs.getInt("HARD", 1);
					// Hard does not clear resultView because loadLevel has already written the
					// header.
					typedWord = "";
				}

				// prefs does not see the uncommitted edit, so userProgress is the stored value.
				// Progress is saved only when it does not go down: with 7 stored, moving from
				// level 3 to 4 is not committed.
				if (level >= userProgress) {
					edit.commit();
				}

				lifeView.setText("3");
				roundCount++;
				if (roundCount % 5 == 0)
					showInterstitial();
			}
		});

		homeLevel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Game.this, MainActivity.class);
				// Returns to the existing MainActivity and clears the screens above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);

			}
		});

	}

	private void showTryAgain() {
		final Dialog dialog = new Dialog(Game.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.try_again_dialog);

		ImageView againPlay = (ImageView) dialog.findViewById(R.id.ivReplay);
		TextView playText = (TextView) dialog.findViewById(R.id.tvReplay);
		playText.setTypeface(numberFont);
		dialog.show();
		// Both the image and the text restart the same level.
		againPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resultView.setText("");
				typedWord = "";
				loadLevel(level);
				streak = 0;
				mistakes = 0;
				dialog.cancel();
				if (gameMode.equals("Hard"))
					resultView.setText(Html.fromHtml("<h>" + "Start With: "
							+ startLetter + "</h>" + "<br/><br/>"));
				lifeView.setText("3");
				roundCount++;
				if (roundCount % 5 == 0)
					showInterstitial();
			}
		});

		playText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resultView.setText("");
				typedWord = "";
				loadLevel(level);
				streak = 0;
				mistakes = 0;
				dialog.cancel();
				if (gameMode.equals("Hard"))
					resultView.setText(Html.fromHtml("<h>" + "Start With: "
							+ startLetter + "</h>" + "<br/><br/>"));
				lifeView.setText("3");
				roundCount++;
				if (roundCount % 5 == 0)
					showInterstitial();
			}
		});
	}

	private void hideRows() {
		rowOne.setVisibility(View.GONE);
		rowTwo.setVisibility(View.GONE);
		rowThree.setVisibility(View.GONE);
		rowFour.setVisibility(View.GONE);
		rowFive.setVisibility(View.GONE);
		for (int k = 0; k < tiles.size(); k++) {
			// The first five tiles collapse. Later tiles stay invisible but keep their space in
			// their row.
			if (k <= 4)
				tiles.get(k).setVisibility(View.GONE);
			else
				tiles.get(k).setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * Showing interstial ad if it is loaded, used after every fifth round and
	 * on back press
	 */
	private void showInterstitial() {
		// Acts only when interstitial.isLoaded() returns true. Otherwise nothing is shown and no
		// dialog appears.
		if (interstitial.isLoaded()) {
			final ProgressDialog progress = ProgressDialog.show(Game.this, "",
					"Please wait...");
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);

			// The 800 ms wait runs off the main thread so the progress dialog can appear. The ad
			// call and the dismiss go back through runOnUiThread because views may only be touched
			// on the main thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// An interruption is ignored, and the ad is shown right away.
						sleep(800);
					} catch (Exception e) {
					}
					// show the ad and dismiss the progress dialog
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							interstitial.show();
							progress.dismiss();
						}
					});
				}
			};
			thread.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Setting pendingAction to "finish" makes the listener's onAdClosed() finish the activity
		// instead of building a new request.
		if (!exitRequested && interstitial.isLoaded()) {
			pendingAction = "finish";
			showInterstitial();
		} else
			super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cheerPlayer.release();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game);

		// Tiles are added row by row, five per row, so tile k sits in row k/5. loadLevel and
		// hideRows depend on this order.
		rowOne = (LinearLayout) findViewById(R.id.llFirst);
		rowTwo = (LinearLayout) findViewById(R.id.llSecond);
		rowThree = (LinearLayout) findViewById(R.id.llThird);
		rowFour = (LinearLayout) findViewById(R.id.llForth);
		rowFive = (LinearLayout) findViewById(R.id.llFifth);

		// first row tiles
		tiles.add((TextView) findViewById(R.id.tvA));
		tiles.add((TextView) findViewById(R.id.tvB));
		tiles.add((TextView) findViewById(R.id.tvC));
		tiles.add((TextView) findViewById(R.id.tvD));
		tiles.add((TextView) findViewById(R.id.tvE));

		// second row tiles
		tiles.add((TextView) findViewById(R.id.tvF));
		tiles.add((TextView) findViewById(R.id.tvG));
		tiles.add((TextView) findViewById(R.id.tvH));
		tiles.add((TextView) findViewById(R.id.tvI));
		tiles.add((TextView) findViewById(R.id.tvJ));

		// third row tiles
		tiles.add((TextView) findViewById(R.id.tvK));
		tiles.add((TextView) findViewById(R.id.tvL));
		tiles.add((TextView) findViewById(R.id.tvM));
		tiles.add((TextView) findViewById(R.id.tvN));
		tiles.add((TextView) findViewById(R.id.tvO));

		// forth row tiles
		tiles.add((TextView) findViewById(R.id.tvP));
		tiles.add((TextView) findViewById(R.id.tvQ));
		tiles.add((TextView) findViewById(R.id.tvR));
		tiles.add((TextView) findViewById(R.id.tvS));
		tiles.add((TextView) findViewById(R.id.tvT));

		// fifth row tiles
		tiles.add((TextView) findViewById(R.id.tvU));
		tiles.add((TextView) findViewById(R.id.tvV));
		tiles.add((TextView) findViewById(R.id.tvW));
		tiles.add((TextView) findViewById(R.id.tvX));
		tiles.add((TextView) findViewById(R.id.tvY));

		scoreView = (TextView) findViewById(R.id.tvScore);
		lifeView = (TextView) findViewById(R.id.tvLife);
		resultView = (TextView) findViewById(R.id.tvResult);

		numberFont = Typeface.createFromAsset(getAssets(), "number.ttf");
		titleFont = Typeface.createFromAsset(getAssets(), "CarterOne.ttf");
		lifeView.setTypeface(numberFont);
		scoreView.setTypeface(numberFont);
		resultView.setTypeface(titleFont);

		random = new Random();

		prefs = getSharedPreferences("myGamePrefs", MODE_PRIVATE);
		cheerPlayer = MediaPlayer.create(this, R.raw.cheer);

		// number font for all tiles
		for (int item = 0; item < tiles.size(); item++) {
			tiles.get(item).setTypeface(numberFont);
		}

		// Both extras are required. LEVEL is 1-based, as sent by the Level grid.
		level = getIntent().getExtras().getInt("LEVEL");
		gameMode = getIntent().getExtras().getString("GAME");

		// Initially we will clear all letters which is pool and populated it
		// from fresh
		letterPool.clear();
		// letterPool must be filled before loadLevel, which picks letters from it by index.
		for (int item = 0; item < alphabetLetters.length; item++) {
			letterPool.add(alphabetLetters[item]);
		}

		// populate the game
		loadLevel(level);

		// click events captured for different tiles position
		for (int item = 0; item < tiles.size(); item++) {
			tiles.get(item).setOnClickListener(new TileClickListener());
		}

		RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.rl_addvertise);
		AdBanner banner = new AdBanner(this, bannerLayout);
		banner.loadAd();

		// Interstitial advertisement come here

		Bundle extras = new Bundle();
		extras.putBoolean("is_designed_for_families", true);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.intertitial_id));

		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.tagForChildDirectedTreatment(true).build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Runs inside the listener's onAdClosed(). After a back press this finishes the
				// activity; otherwise a new request is made.
				if (pendingAction.equals("finish")) {
					finish();
				} else {
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
				}
			}
		});
	}
}
