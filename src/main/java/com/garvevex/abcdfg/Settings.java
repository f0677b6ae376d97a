/*
 * Settings screen showing a four-row list of titles with subtitles, where a tap on a row calls the
 * matching MenuActions method: more apps, share, rate or feedback. An ad banner sits below the
 * list. loadMenuText must run before refreshAdapter, because the adapter's row count comes from
 * titles. getView reads titles and subtitles by the same position, so both lists must keep the
 * same length and the same order as the click positions.
 */
package com.garvevex.abcdfg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevex.extraforall.AdBanner;
import com.garvevex.extraforall.MenuActions;

import java.util.ArrayList;
import java.util.List;

public class Settings extends Activity{

	ListView listView;
	
	/**
	 * titles and subtitles are parallel lists indexed by row position.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> subtitles = new ArrayList<String>();
	/**
	 * Holds placeholder objects only, so the adapter gets a row count equal to the number of
	 * titles.
	 */
	ArrayList<Object> items = new ArrayList<Object>();
	
	private SettingsAdapter adapter;
	
	MenuActions menuActions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		//init
		listView = (ListView)findViewById(R.id.lvSettings);
		menuActions = new MenuActions(this);
		loadMenuText();
		refreshAdapter();
		
		//event
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> par, View v,
					int position, long id) {
				
				// Positions follow the order of titles in loadMenuText; any position past 3 does
				// nothing.
				if(position == 0){
					menuActions.moreApps();
				}else if (position == 1){
					menuActions.shareApp();
				}else if (position == 2){
					menuActions.rateApp();
				}else if (position == 3){
					menuActions.sendFeedback();
				}
			}
		});
		
		
		//app manager
				RelativeLayout layoutAddvertise = (RelativeLayout)findViewById(R.id.rl_addvertise);
				adBanner = new AdBanner(Settings.this,layoutAddvertise);
				adBanner.show();
	}
	
	/**
	 * Assigned in onCreate once the banner layout is found.
	 */
	AdBanner adBanner;
	
	private void loadMenuText(){
		
		/* define your menu Title and sub title */
		
		titles.clear();
		subtitles.clear();
		
		titles.add("More Applications");
		titles.add("Share Application");
		titles.add("Rate It");
		titles.add("Feedback");
		
		subtitles.add("More Kids Learning Applications");
		subtitles.add("Share this application to your friends & family.");
		subtitles.add("Give your valuable rating to this application");
		subtitles.add("Send your Valuable feedback to us.");
		
	}
	
	
	public void refreshAdapter() {
		// Cleared first so repeated calls rebuild the list instead of adding more rows.
		items.clear();

		// one placeholder object per menu row
		for (int i = 0; i < titles.size(); i++) {
			items.add(new Object());
		}

		// The second argument is ignored; the constructor always passes simple_list_item_1, and
		// getView inflates its own layout instead.
		adapter = new SettingsAdapter(items, 1);
		listView.setAdapter(adapter);
	}

	private class SettingsAdapter extends ArrayAdapter<Object>{

		SettingsRowHolder holder;
		
		public SettingsAdapter(List<Object> objects, int resource) {
			super(Settings.this, android.R.layout.simple_list_item_1, objects);
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Inflates a new row on every call rather than reusing convertView, then fills it from
			// titles and subtitles at this position.
			View row = getLayoutInflater().inflate(R.layout.settings_item, null);
			
			holder = new SettingsRowHolder();
			
			holder.title = (TextView)row.findViewById(R.id.tvTitle);
			holder.subtitle = (TextView)row.findViewById(R.id.tvSubtitle);
			
			row.setTag(holder);
			
			holder.title.setText(titles.get(position));
			holder.subtitle.setText(subtitles.get(position));
			
			return row;
		}
	}
	
	private class SettingsRowHolder{
		TextView title,subtitle;
	}
	
}
