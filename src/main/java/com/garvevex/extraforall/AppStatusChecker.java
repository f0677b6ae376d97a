/*
 * Opens the myAppManagerPrefs store once when constructed and reads AppStatus afresh on every
 * isActive call, so a value written later by another component is seen; any stored value other
 * than 1 counts as inactive.
 */
package com.garvevex.extraforall;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Answers from the AppStatus that RemoteAppManager caches; 1 is active, and nothing cached yet
 * counts as active.
 */
public class AppStatusChecker {

	private SharedPreferences prefs;

	public AppStatusChecker(Context context) {
		prefs = context.getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
	}

	public boolean isActive() {
		return prefs.getInt("AppStatus", 1) == 1;
	}
}
