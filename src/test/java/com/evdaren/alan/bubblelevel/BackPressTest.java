/*
 * Checks what each button of the back-key dialog does, judged by three things: the PREF_DEMO flag,
 * the next started activity, and whether an exit was asked for. Every test launches through
 * MainActivityTest.launch and drives the dialog with backThenExits. That helper swaps in an
 * exit-refusing security manager only around the click and restores the old one afterwards. While
 * NEVER_RATE_THIS_APP is unset, the buttons rate, exit, or exit and stop asking. With the flag set
 * beforehand, back only asks to confirm the exit.
 */
package com.evdaren.alan.bubblelevel;

import static com.evdaren.alan.bubblelevel.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackPressTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the file where MainActivity keeps NEVER_RATE_THIS_APP. Robolectric gives every test
	 * a fresh application, so the file starts empty in each test.
	 */
	private final SharedPreferences demo = app.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);

	/** Presses back and clicks a button of the dialog; tells whether it asked to exit, which is refused. */
	static boolean backThenExits(MainActivity activity, int button) {
		activity.onBackPressed();
		// A one-element array is used because the anonymous class can only capture an effectively
		// final local.
		boolean[] exited = {false};
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {}

			@Override
			public void checkExit(int status) {
				// Throwing keeps System.exit from ending the JVM running the tests, and the rest
				// of the click's work is cut short at that point.
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
			// Runs whatever the listener posted to the main looper before the flag is read.
			ShadowLooper.idleMainLooper();
		} catch (SecurityException refused) {
		} finally {
			System.setSecurityManager(previous);
		}
		return exited[0];
	}

	@Test
	public void rateOpensTheStoreAppAndStopsAsking() {
		MainActivity activity = launch().get();
		// The neutral button exits, starts a view of the store app's market URI and sets the flag.
		assertTrue(backThenExits(activity, DialogInterface.BUTTON_NEUTRAL));
		assertEquals(Uri.parse("market://details?id=com.evdaren.alan.bubblelevel"),
				shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(demo.getBoolean("NEVER_RATE_THIS_APP", false));
	}

	@Test
	public void rateWithoutAStoreAppOpensTheStoreWebPage() {
		Uri page = Uri.parse("http://play.google.com/store/apps/details?id=com.evdaren.alan.bubblelevel");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web page resolves to an activity, and with activity checks on, starting an
		// unresolvable intent throws. The market URI must therefore fail, and the app falls back
		// to this page.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
		shadowOf(app).checkActivities(true);

		MainActivity activity = launch().get();
		assertTrue(backThenExits(activity, DialogInterface.BUTTON_NEUTRAL));
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void noExitsAndNeverAlsoStopsAsking() {
		MainActivity activity = launch().get();
		// The negative button exits but leaves the flag unset, so the same activity asks again on
		// the next back press.
		assertTrue(backThenExits(activity, DialogInterface.BUTTON_NEGATIVE));
		assertFalse(demo.getBoolean("NEVER_RATE_THIS_APP", false));
		assertTrue(backThenExits(activity, DialogInterface.BUTTON_POSITIVE));
		assertTrue(demo.getBoolean("NEVER_RATE_THIS_APP", false));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void onceAskedBackConfirmsExitAndNoKeepsTheLevel() {
		// The flag is set before launch, so back offers only the exit confirmation.
		demo.edit().putBoolean("NEVER_RATE_THIS_APP", true).commit();
		MainActivity activity = launch().get();
		// In the exit confirmation, negative declines: the dialog is dismissed and the activity
		// keeps running.
		assertFalse(backThenExits(activity, DialogInterface.BUTTON_NEGATIVE));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.diag_exit_msg),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		assertTrue(backThenExits(activity, DialogInterface.BUTTON_POSITIVE));
	}
}
