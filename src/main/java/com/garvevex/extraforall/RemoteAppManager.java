/*
 * Fetches two resources from a backend in an AsyncTask started by the constructor: update info for
 * this package, then the more-apps list. Both are stored in "myAppManagerPrefs". Each check opens
 * a connection and compares its Cache-Control header with the value saved last time. The body is
 * read only when they differ, and the new header is saved with the data. The shared connection
 * field is set by a check and then read and disconnected by download, so download must follow a
 * check on the same thread.
 */
package com.garvevex.extraforall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RemoteAppManager {
	
		//CONTEXT
		private Context context;
		/**
		 * Opened by checkForUpdate or checkMoreApps and consumed by download; both checks run in
		 * sequence on the task's thread.
		 */
		HttpURLConnection connection;
		
		SharedPreferences prefs;
		
		private String storedUpdateFlag, newUpdateFlag;
		private String storedMoreAppFlag, newMoreAppFlag;
		
		/** The backend's base address; the system property apps.backend points a run elsewhere. */
		private String backendUrl = System.getProperty("apps.backend", "https://apps-backend.example");
		
	/**
	 * Init shared prefrences & start checking remote data for the app's package
	 * 
	 * @param context
	 */
	public RemoteAppManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
		
		//invoke data for first time
		new UpdateTask().execute();
	}
	
	private void saveUpdateInfo(String jsonString){
		
		//parsing data
		jsonString = jsonString.substring(1, jsonString.length() -2);
		String[] data = jsonString.split(",");
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("versionCode", Integer.parseInt(data[0]));
		editor.putString("PlayURl", data[1]);
		editor.putInt("AppStatus", Integer.parseInt(data[2]));
		editor.putString("updateAppFlag", newUpdateFlag);
		editor.commit();
	}
	
	private void saveMoreApps(String jsonString){
		
		try{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("moreapps", jsonString);
			// Stored as raw text; MoreApps parses it when it opens.
			editor.putString("moreAppFlag", newMoreAppFlag);
			editor.commit();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	public void checkForUpdate(){
		
		storedUpdateFlag = prefs.getString("updateAppFlag", "");
		
		String url = backendUrl + "/AppsManager/updateapps/" + context.getPackageName() + ".php";
		
		try{
			URL requestUrl =  new URL(url);
			connection = (HttpURLConnection)requestUrl.openConnection();
			connection.connect();
			
			// Cache-Control serves as the change marker. If the header is absent it is null, the
			// stored string never equals it, and the body is downloaded on every run.
			newUpdateFlag = connection.getHeaderField("Cache-Control");
			
			if(!storedUpdateFlag.equals(newUpdateFlag)){
				download(url, "update");
			}else{
				connection.disconnect();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the body of the connection already opened by the caller; the url argument is not used
	 * to reconnect.
	 */
	public void download(String url, String type){
		
		InputStream inputStream;
		BufferedReader bufferedReader = null;
		
		try {
			
			inputStream = connection.getInputStream();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer tempBuffer = new StringBuffer();
			String lineRead;
			
			while ((lineRead = bufferedReader.readLine()) != null) {

				// Each line gets "\n" appended, so the body ends in a newline, which
				// saveUpdateInfo's trim of two characters accounts for.
				tempBuffer.append(lineRead + "\n");
			}

			String jsonString = tempBuffer.toString();
			
			//save data
			if(type.equals("update")){
				saveUpdateInfo(jsonString);
			}else if(type.equals("moreapp")){
				saveMoreApps(jsonString);
			}
			
			
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {

			// Disconnecting in finally closes the connection even when reading or parsing fails.
			if (connection != null) {
				connection.disconnect();
			}

			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}

		}
		
	}
	
	public void checkMoreApps(){
		
		//moreapps
		storedMoreAppFlag = prefs.getString("moreAppFlag", "");
		// The package name is passed as the market_url query value.
		String url = backendUrl + "/AppsManager/moreapps/ws_moreapps_kids.php?market_url=" + context.getPackageName();
		
		try{
			URL requestUrl =  new URL(url);
			connection = (HttpURLConnection)requestUrl.openConnection();
			connection.connect();
			
			newMoreAppFlag = connection.getHeaderField("Cache-Control");
			
			if(!storedMoreAppFlag.equals(newMoreAppFlag)){
				download(url, "moreapp");
			}else{
				connection.disconnect();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private class UpdateTask extends AsyncTask<Object, Integer, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			
			// Update info is fetched before the more-apps list; they run one after the other
			// because both use the single connection field.
			checkForUpdate();
			checkMoreApps();
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	
}
