/*
 * Home screen of a kids game. Three difficulty images open Level, passing "Easy", "Medium" or
 * "Hard" as the "GAME" extra. The settings button opens Settings only on a long press. The volume
 * button turns looping background music on and off, and its state is saved in "myGamePrefs" as "1"
 * or "0". onCreate also shows an ad banner, starts a RemoteAppManager that fetches remote data in
 * the background, and takes a bright-screen wake lock that onDestroy releases. The back key leads
 * to MoreApps whenever a stored app list is present.
 */
package com.garvevex.abcdfg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvevex.extraforall.AdBanner;
import com.garvevex.extraforall.AppStatusChecker;
import com.garvevex.extraforall.MoreApps;
import com.garvevex.extraforall.RemoteAppManager;

public class MainActivity extends Activity{

	/**
	 * Static reference to the last created instance; MoreApps casts it to Activity and finishes it
	 * so Exit closes the home screen as well.
	 */
	public static Context activity;
	ImageView easyImage, mediumImage,hardImage;
	ImageButton settingsButton, volumeButton;
	protected PowerManager.WakeLock wakeLock;
	/**
	 * Shared text-to-speech wrapper, created in onCreate and shut down in onDestroy.
	 */
	public static TextSpeaker speaker;
	
	static MediaPlayer music;
	/**
	 * "1" means music on and any other value means off; it is read from prefs in onCreate, and
	 * onPause and onResume check it before touching the player.
	 */
	String volumeState;
	
	SharedPreferences gamePrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		//init
		easyImage = (ImageView)findViewById(R.id.ivEasy);
		mediumImage= (ImageView)findViewById(R.id.ivMedium);
		hardImage = (ImageView)findViewById(R.id.ivHard);
		settingsButton = (ImageButton)findViewById(R.id.ibSettings);
		volumeButton = (ImageButton)findViewById(R.id.ibVolume);
		gamePrefs = getSharedPreferences("myGamePrefs", MODE_PRIVATE);
		
		speaker = new TextSpeaker(MainActivity.this);
		
		activity = MainActivity.this;
		
		music = MediaPlayer.create(MainActivity.this, R.raw.background_music);
		music.setLooping(true);
		
		//load volume state info
		volumeState = gamePrefs.getString("volume", "1");
		if(volumeState.equals("1")){
			music.start();
			volumeButton.setImageResource(R.drawable.volume);
		}else{
			volumeButton.setImageResource(R.drawable.novolume);	
		}
		
		//events
		easyImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentEasy = new Intent(MainActivity.this, Level.class);
				intentEasy.putExtra("GAME", "Easy");
				startActivity(intentEasy);
			}
		});
		
		mediumImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intentMedium = new Intent(MainActivity.this, Level.class);
					intentMedium.putExtra("GAME", "Medium");
					startActivity(intentMedium);
			}
		});
		
		hardImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intentHard = new Intent(MainActivity.this, Level.class);
					intentHard.putExtra("GAME", "Hard");
					startActivity(intentHard);
			}
		});
		
		// A plain tap only shows a hint; the long-click listener below is what opens Settings.
		settingsButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(MainActivity.this, "Hold for 3 seconds", Toast.LENGTH_LONG).show();
					}
				});
		
		settingsButton.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						startActivity(new Intent(MainActivity.this, Settings.class));
						// Returning true consumes the long press, so the tap hint is not also
						// shown when it ends.
						return true;
					}
				});
		
		volumeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//modify volume image				
						SharedPreferences.Editor volumeEditor = gamePrefs.edit();
						
						// Flip the state, the icon and the player together so all three stay in
						// step.
						if(volumeState.equals("1")){
							volumeButton.setImageResource(R.drawable.novolume);
							music.pause();
							volumeState = "0";
						}else{
							volumeButton.setImageResource(R.drawable.volume);
							music.start();
							volumeState = "1";
						}
						
						//save prefs
						volumeEditor.putString("volume", volumeState);
						// commit writes synchronously, so the choice is on disk before the handler
						// returns and survives a restart.
						volumeEditor.commit();
					}
				});
		
		
		//app manager
				RelativeLayout layoutAddvertise = (RelativeLayout)findViewById(R.id.rl_addvertise);
				AdBanner bannerView = new AdBanner(MainActivity.this,layoutAddvertise);
				bannerView.show();
				
				// Constructing the manager starts its background fetch of update info and the
				// more-apps list into "myAppManagerPrefs", which onBackPressed and MoreApps read
				// later.
				RemoteAppManager appManager = new RemoteAppManager(this);
				AppStatusChecker appStatus  = new AppStatusChecker(this);
				if(appStatus.isActive()){
				}
				
		//force screen on----
				PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
				// A screen-bright wake lock keeps the display on while the game runs; it is held
				// from here until onDestroy.
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
				wakeLock.acquire();
	}

		@Override
		public void onBackPressed() {
			//check moreapps status
			SharedPreferences prefs = getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
			String moreapps = prefs.getString("moreapps", "");
			
			// A stored list of two characters or fewer, such as "" or "[]", counts as no apps and
			// back exits normally; anything longer opens MoreApps instead.
			if(moreapps.length() <= 2){
				super.onBackPressed();
			}else{
				startActivity(new Intent(MainActivity.this, MoreApps.class));
			}
		}
	
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the player, wake lock and speech engine that onCreate created.
			music.release();
			wakeLock.release();
			speaker.shutdown();
		}
		@Override
		protected void onPause() {
			super.onPause();
			
			// Pause only when music is meant to play; any exception from the player is swallowed
			// so the lifecycle call still completes.
			if(volumeState.equals("1")){
				try{
					music.pause();
				}catch(Exception e){
					
				}
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Restart only when the saved state is on, so a muted game stays silent after
			// returning.
			if(volumeState.equals("1")){
				try{
					music.start();
			}catch(Exception e){
				
			}
		}
	
}
}
