/*
 * Covers what MainActivity saves and reads besides the level itself. That is the calibration
 * offsets, stored as strings in PREF_DEMO, and the bgColor, txtColor and ballColor lists in the
 * default preferences. Each test writes a value or clicks a button, then launches again or
 * redraws. It then checks the ball bounds, the background id, the text colour or the ball shader.
 * The helpers and the 900 × 1600 screen come from MainActivityTest, so a reading moves the ball 50
 * px per unit, less its 50 px radius.
 */
package com.evdaren.alan.bubblelevel;

import static com.evdaren.alan.bubblelevel.MainActivityTest.background;
import static com.evdaren.alan.bubblelevel.MainActivityTest.draw;
import static com.evdaren.alan.bubblelevel.MainActivityTest.launch;
import static com.evdaren.alan.bubblelevel.MainActivityTest.tilt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h1600dp")
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences demo = app.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE);

	@Test
	public void calibrateMakesThePresentPoseLevelFromTheNextStartOn() {
		MainActivity activity = launch().get();
		tilt(1.2f, 0.6f, 9.7f);
		// Calibrate stores the x and y of the reading just sent, as strings.
		activity.findViewById(R.id.calibrate_button).performClick();
		assertEquals("1.2", demo.getString("CALIBRATE_X", null));
		assertEquals("0.6", demo.getString("CALIBRATE_Y", null));

		// A new launch reads the stored offsets. The same pose then leaves the ball's left and top
		// exactly one radius from MainActivity.x and MainActivity.y, with no offset.
		MainActivity next = launch().get();
		tilt(1.2f, 0.6f, 9.7f);
		draw(next);
		assertEquals(MainActivity.x - 50, next.mDrawable.getBounds().left);
		assertEquals(MainActivity.y - 50, next.mDrawable.getBounds().top);
	}

	@Test
	public void resetStoresAndUsesZeroOffsets() {
		demo.edit().putString("CALIBRATE_X", "1.2").putString("CALIBRATE_Y", "0.6").commit();
		MainActivity activity = launch().get();
		// Reset writes 0.0, and the running activity uses it at once: 1.2 × 50 − 50 gives +10, the
		// same as uncalibrated.
		activity.findViewById(R.id.reset_button).performClick();
		assertEquals("0.0", demo.getString("CALIBRATE_X", null));
		assertEquals("0.0", demo.getString("CALIBRATE_Y", null));

		tilt(1.2f, 0f, 11.94f);
		draw(activity);
		assertEquals(MainActivity.x + 10, activity.mDrawable.getBounds().left);
	}

	@Test
	public void settingsButtonClosesTheLevelAndOffersTheThreeLists() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.settings_button).performClick();
		// The level finishes as it opens the settings.
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppPreferences.class.getName(), intent.getComponent().getClassName());

		AppPreferences settings = Robolectric.buildActivity(AppPreferences.class, intent).setup().get();
		String[] keys = {"bgColor", "txtColor", "ballColor"};
		// These are the entry counts of the three lists, in key order. Setting a value through
		// each list writes it to the default preferences under the same key.
		int[] choices = {7, 4, 5};
		for (int i = 0; i < keys.length; i++) {
			ListPreference list = (ListPreference) settings.findPreference(keys[i]);
			assertEquals(choices[i], list.getEntryValues().length);
			list.setValue("2");
			assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString(keys[i], null));
		}
	}

	@Test
	public void levelShowsStoredChoicesAndFallsBackOnUnknownOnes() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("bgColor", "2").putString("txtColor", "3").putString("ballColor", "4").commit();
		MainActivity activity = launch().get();
		// Choices 2, 3 and 4 give the green background, orange text and the red ball shader.
		assertEquals(R.drawable.green, background(activity));
		assertEquals(app.getColor(R.color.lcd_front_orange), draw(activity).getDrawnTextEvent(1).paint.getColor());
		assertSame(activity.shaderRed, activity.mDrawable.getPaint().getShader());

		// Each value is one past its list's length of 7, 4 or 5. The level falls back to blue,
		// green text and the green shader, and blue is also the background when nothing is stored.
		prefs.edit().putString("bgColor", "8").putString("txtColor", "5").putString("ballColor", "6").commit();
		activity = launch().get();
		assertEquals(R.drawable.blue, background(activity));
		assertEquals(app.getColor(R.color.lcd_front_green), draw(activity).getDrawnTextEvent(1).paint.getColor());
		assertSame(activity.shaderGreen, activity.mDrawable.getPaint().getShader());
	}
}
