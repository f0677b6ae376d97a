/*
 * Drives the home screen against the local apps backend and checks what it stores in the
 * myAppManagerPrefs preferences. The first test reads the served update info (version code, Play
 * page, status) and the more-apps list. It then blanks the stored list and changes only the update
 * file, so a second visit must refresh the version but keep the blank list. The second test checks
 * that AppStatusChecker reads the stored status rather than a value fixed when it was built.
 */
package com.garvevex.extraforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Remote app data and the app status. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAppManagerTest extends BackendTest {

	private static final String PAGE = "https://play.google.com/store/apps/details?id=com.garvevex.abcdfg";

	/**
	 * Writes the update line the backend serves for this package; for example "[3," + PAGE + ",1]"
	 * gives version 3 and status 1, as the assertions below show.
	 */
	private void serveUpdate(String info) throws Exception {
		Files.write(new File(data, "updateapps/com.garvevex.abcdfg.txt").toPath(), (info + "\n").getBytes());
	}

	@Test
	public void homeCachesUpdateInfoAndMoreAppsEachOnlyWhenChanged() throws Exception {
		home();
		finishFetch();
		SharedPreferences prefs = prefs("myAppManagerPrefs");
		assertEquals(2, prefs.getInt("versionCode", 0));
		assertEquals(PAGE, prefs.getString("PlayURl", null));
		assertEquals(1, prefs.getInt("AppStatus", 0));
		// Icon URLs carry the backend's own port, so the expected text must be built from it.
		String port = "" + backend.getAddress().getPort();
		assertTrue(prefs.getString("moreapps", "").contains(
				"\"app_name\":\"Counting Fun\",\"app_desc\":\"Count from one to twenty.\",\"app_icon_url\":\"http://localhost:" + port + "/icons/counting.png\""));

		// Blanking the stored list shows whether the second visit fetched it again: it stays "[]"
		// because only the update file changed.
		prefs.edit().putString("moreapps", "[]").commit();
		serveUpdate("[3," + PAGE + ",1]");
		home();
		finishFetch();
		assertEquals(3, prefs.getInt("versionCode", 0));
		assertEquals("[]", prefs.getString("moreapps", null));
	}

	@Test
	public void appStatusAnswersFromTheCachedStatus() throws Exception {
		AppStatusChecker status = new AppStatusChecker(RuntimeEnvironment.getApplication());
		// No fetch has run in this test yet, so this is the checker's answer with no status
		// stored.
		assertTrue(status.isActive());
		serveUpdate("[2," + PAGE + ",0]");
		home();
		finishFetch();
		// The same checker object now answers false, so it reads the stored status on each call.
		assertFalse(status.isActive());
	}
}
