/*
 * Boots the app under Robolectric the way a launcher would, then prints the screen that ends up
 * showing. It resolves the package's launch intent, builds that activity through setup, then
 * builds the activity it started next. After idling the main looper so that posted work has run,
 * it walks the decor view and prints named views and text views with their visibility, text and
 * whether an image is set.
 */
package com.garvevex.abcdfg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start under Robolectric, the Android host here: launches the manifest's MAIN/LAUNCHER
 * activity with the storage permission granted, follows it to the home screen and prints that
 * screen's views. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Host setup: Robolectric plays audio only when told it is playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Granted before launch so the launcher activity runs as if the user had already allowed
		// storage.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity gate = start(launch);
		// Consumes the intent the launcher started; if it started nothing this is null and the
		// next start call fails on getComponent.
		Intent next = shadowOf(gate).getNextStartedActivity();
		System.out.println("Launcher " + gate.getClass().getName() + " finishing: " + gate.isFinishing());
		Activity home = start(next);
		// Runs work the home screen posted during setup so the printed tree reflects it.
		ShadowLooper.idleMainLooper();
		System.out.println("Now showing " + home.getClass().getName() + ":");
		print(home.getWindow().getDecorView(), "  ");
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class is loaded by name from the intent's component, so the test needs no
		// compile-time reference to either screen.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view, String indent) {
		// Ids above 0x7f000000 belong to the app's own resources and so have an entry name; views
		// with other ids print only if they are text views.
		boolean named = view.getId() > 0x7f000000;
		if (named || view instanceof TextView) {
			String line = indent + view.getClass().getSimpleName()
					+ (named ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
					+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)");
			if (view instanceof TextView)
				line += " \"" + ((TextView) view).getText() + "\"";
			if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
				line += " [image]";
			System.out.println(line);
			// The indent deepens only below printed views, so unprinted containers add no level.
			indent += "  ";
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
