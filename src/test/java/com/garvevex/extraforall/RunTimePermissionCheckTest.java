/*
 * Tests the storage-permission gate activity under Robolectric. If the permission is granted, the
 * gate starts MainActivity and finishes. A denial that should show a rationale opens a dialog: its
 * positive button asks again and its negative button closes the gate. A denial with no rationale
 * (never ask again) sends the user to the app's settings screen, and coming back with the
 * permission granted opens home. The helpers fake the denial, click dialog buttons and check the
 * hand-off to home.
 */
package com.garvevex.extraforall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.garvevex.abcdfg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start gate. */
@RunWith(RobolectricTestRunner.class)
public class RunTimePermissionCheckTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String[] PERMISSIONS = { STORAGE };

	/**
	 * setup() runs create, start and resume, so by the time this returns the gate has already
	 * checked or requested the permission.
	 */
	private RunTimePermissionCheck startGate() {
		return Robolectric.buildActivity(RunTimePermissionCheck.class).setup().get();
	}

	/**
	 * The rationale flag must be set before the result arrives, because the gate picks between the
	 * rationale dialog and the settings route from it; 200 is the request code the gate itself
	 * uses.
	 */
	private void deny(RunTimePermissionCheck gate, boolean rationale) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(STORAGE, rationale);
		gate.onRequestPermissionsResult(200, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
	}

	private void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the work the click posted to the main thread before the caller asserts on it.
		ShadowLooper.idleMainLooper();
	}

	private void assertOpensHome(Activity gate) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}

	@Test
	public void grantedOpensHomeAndCloses() {
		// Granted before setup, so the gate's first check passes and it never asks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		assertOpensHome(startGate());
	}

	@Test
	public void deniedShowsRationaleWhoseAllowAsksAgainAndCancelCloses() {
		RunTimePermissionCheck gate = startGate();
		ShadowActivity.PermissionsRequest first = shadowOf(gate).getLastRequestedPermission();
		assertEquals(200, first.requestCode);
		assertFalse(gate.isFinishing());

		deny(gate, true);
		press(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest again = shadowOf(gate).getLastRequestedPermission();
		// A new request object shows that the positive button asked again rather than leaving only
		// the first request.
		assertNotSame(first, again);
		assertEquals(200, again.requestCode);

		deny(gate, true);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void neverAskAgainSendsToAppSettingsAndReturnWithGrantOpensHome() {
		RunTimePermissionCheck gate = startGate();
		deny(gate, false);
		press(DialogInterface.BUTTON_POSITIVE);

		IntentForResult settings = shadowOf(gate).getNextStartedActivityForResult();
		// The settings screen uses request code 101, kept apart from 200 for the permission
		// request.
		assertEquals(101, settings.requestCode);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
		assertEquals("package:com.garvevex.abcdfg", settings.intent.getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// RESULT_CANCELED is passed on purpose: the gate still opens home, so it goes by the
		// permission state, not by the result code.
		shadowOf(gate).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertOpensHome(gate);
	}
}
