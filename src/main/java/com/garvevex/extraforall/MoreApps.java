/*
 * Full-screen grid of other apps, built from the JSON array that RemoteAppManager saved under
 * "moreapps" in "myAppManagerPrefs". Each cell shows an app name and an icon loaded through
 * ImageLoader. A tap opens that app's store page, using market_url as the package id. The back key
 * is disabled, so the user leaves through Back, which closes only this screen, or Exit, which also
 * finishes MainActivity. When a network is up and the stored moreAppFlag is "500", the icon cache
 * is cleared before the apps load.
 */
package com.garvevex.extraforall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevex.abcdfg.MainActivity;
import com.garvevex.abcdfg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

	public class MoreApps extends Activity {

		GridView gridView;
		ImageView exitButton, backButton;
		SharedPreferences prefs;
		
		ArrayList<MoreAppItem> apps = new ArrayList<MoreAppItem>();
		ArrayList<Object> objects = new ArrayList<Object>();
		MoreAppsAdapter adapter;
		
		ImageLoader imageLoader;
		
		/**
		 * Empty on purpose in effect: the back key is swallowed, so only the two buttons leave
		 * this screen.
		 */
		@Override
		public void onBackPressed() {
			
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.moreapps);
			
			//init
			gridView = (GridView)findViewById(R.id.GridView1);
			exitButton = (ImageView)findViewById(R.id.tvExit);
			backButton = (ImageView)findViewById(R.id.tvBack);
			
			prefs = getSharedPreferences("myAppManagerPrefs", MODE_PRIVATE);
			String moreAppFlag = prefs.getString("moreAppFlag", "");
			
			imageLoader = new ImageLoader(this);
			if(isOnline(this)){
				// The cache is cleared only when both conditions hold, so offline launches keep
				// their cached icons.
				if(moreAppFlag.equals("500")){
					imageLoader.clearCache();
				}
			}
			
			loadApps();
			refreshGrid();
			
			//event
			exitButton.setOnClickListener(new View.OnClickListener() {
				
				// Finishes the home screen through its static reference, then this screen, so the
				// app leaves both.
				@Override
				public void onClick(View v) {
					
					//close parent activity
					((Activity) MainActivity.activity).finish();
					//this activity
					finish();
				}
			});
			
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// getMarketUrl holds a package id, which is appended after "details?id=".
					String appName = apps.get(position).getMarketUrl();
					// The market: scheme is tried first; if no installed app handles it, the https
					// store page is opened instead.
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
					}catch(ActivityNotFoundException anfe){
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
					}
					
				}
				
			});
		}
		
		public boolean isOnline(Context context){
			
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo is null when no network is active, which yields false.
			return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected());
		}
		
		private void loadApps(){
			
			String appString = prefs.getString("moreapps", "");
			
			try {
				// An empty or malformed stored string throws here and leaves apps empty, giving an
				// empty grid. A bad object partway through keeps the items read before it but
				// skips the sort.
				JSONArray jsonArray = new JSONArray(appString);
				
				for(int i = 0; i < jsonArray.length(); i++){
					
					JSONObject object = jsonArray.getJSONObject(i);
					MoreAppItem item = new MoreAppItem();
					
					item.setId(object.getInt("id"));
					item.setMyId(object.getInt("myID"));
					item.setAppName(object.getString("app_name"));
					item.setAppDesc(object.getString("app_desc"));
					item.setIconUrl(object.getString("app_icon_url"));
					item.setMarketUrl(object.getString("market_url"));
					
					apps.add(item);
				}
				
				// Collections.sort uses MoreAppItem's own compareTo, so the grid order comes from
				// that class.
				Collections.sort(apps);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		//adapters
		
		
		public void refreshGrid() {
			objects.clear();

			// one placeholder object per app
			for (int i = 0; i < apps.size(); i++) {
				// One placeholder per app gives the adapter the same count as apps, which getView
				// indexes by position.
				objects.add(new Object());
			}
			
			Log.d("object array", "" + objects.size());

			adapter = new MoreAppsAdapter(objects, 1);
			gridView.setAdapter(adapter);
		}
		
		private class MoreAppsAdapter extends ArrayAdapter<Object>{

			MoreAppHolder holder;
			
			public MoreAppsAdapter(List<Object> objects, int resource) {
				super(MoreApps.this, android.R.layout.simple_list_item_1, objects);
			}
			
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				
				// Inflates a new cell each call and reads name and icon URL from apps at the same
				// position.
				View row = getLayoutInflater().inflate(R.layout.moreapps_list_new, null);
				
				holder = new MoreAppHolder();
				
				holder.title = (TextView)row.findViewById(R.id.tvTitle);
				holder.icon = (ImageView)row.findViewById(R.id.ivIcon);
				
				holder.icon.setVisibility(View.GONE);
				
				row.setTag(holder);
				
				holder.title.setText(apps.get(position).getAppName());
				
				imageLoader.displayImage(apps.get(position).getIconUrl(), holder.icon);
				
				return row;
			}
		}
		
		private class MoreAppHolder{
			
			ImageView icon;
			TextView title;
		}
}
