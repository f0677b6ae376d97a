/*
 * Opens the more-apps screen by building home, waiting for its fetch from the local backend and
 * pressing back. It then checks titles, icons, store taps, the two exit paths and the icon-cache
 * flag. icon maps a backend icon name to the file FileCache uses for its URL, so tests can see
 * whether ImageLoader stored it. home is kept in a field so moreAppsAgain can reopen the screen
 * from that same home.
 */
package com.garvevex.extraforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevex.abcdfg.MainActivity;
import com.garvevex.abcdfg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The more-apps screen, opened by the back key on home once the list is cached. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest extends BackendTest {

	private MainActivity home;

	private MoreApps moreApps() throws InterruptedException {
		home = home();
		// Back opens this screen only once the list is cached, so the fetch must finish first.
		finishFetch();
		return moreAppsAgain();
	}

	private static View row(MoreApps screen, int position) {
		GridView grid = (GridView) screen.findViewById(R.id.GridView1);
		return grid.getAdapter().getView(position, null, grid);
	}

	private File icon(String name) {
		String url = "http://localhost:" + backend.getAddress().getPort() + "/icons/" + name;
		return new FileCache(RuntimeEnvironment.getApplication()).fileFor(url);
	}

	private static void assertIconShows(MoreApps screen) throws InterruptedException {
		final ImageView icon = (ImageView) row(screen, 0).findViewById(R.id.ivIcon);
		// Icons load on ImageLoader's thread and appear through a main-thread post, hence the
		// wait.
		waitFor(() -> icon.getVisibility() == View.VISIBLE);
		assertNotNull(icon.getDrawable());
	}

	@Test
	public void listsTheCachedAppsByMyIdWithIconsKeptInTheFileCache() throws Exception {
		MoreApps screen = moreApps();
		// Titles are expected in myId order, the order MoreAppItem sorts by.
		String[] titles = { "Counting Fun", "Shapes and Colours", "Animal Sounds" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) row(screen, i).findViewById(R.id.tvTitle)).getText().toString());
		assertIconShows(screen);
		assertTrue(icon("counting.png").exists());

		// With the server stopped, the icon must now come from the file cache.
		backend.stop(0);
		assertIconShows(moreAppsAgain());
	}

	private MoreApps moreAppsAgain() {
		home.onBackPressed();
		return follow(home, MoreApps.class);
	}

	@Test
	public void tapOpensTheStorePage() throws Exception {
		MoreApps screen = moreApps();
		((GridView) screen.findViewById(R.id.GridView1)).performItemClick(null, 0, 0);
		// The first row opens its store page as a market URI.
		assertEquals("market://details?id=com.example.counting",
				shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitClosesHomeAndItselfBackClosesItselfBackKeyIsIgnored() throws Exception {
		MoreApps screen = moreApps();
		// The back key alone leaves the screen open.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.tvBack).performClick();
		assertTrue(screen.isFinishing());
		// tvBack closes only this screen, whereas tvExit below also finishes home.
		assertFalse(home.isFinishing());

		screen = moreAppsAgain();
		screen.findViewById(R.id.tvExit).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void iconCacheIsClearedOnlineWhenTheFlagIs500() throws Exception {
		assertIconShows(moreApps());
		backend.stop(0);
		// Flag 500 clears the icon cache, but only when a network is active.
		prefs("myAppManagerPrefs").edit().putString("moreAppFlag", "500").commit();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the cached icon file must survive.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		moreAppsAgain();
		assertTrue(icon("counting.png").exists());

		// Once the network is back, reopening the screen deletes the icon file even though the
		// server is down.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		moreAppsAgain();
		assertFalse(icon("counting.png").exists());
	}
}
