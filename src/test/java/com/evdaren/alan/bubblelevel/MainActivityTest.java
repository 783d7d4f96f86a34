/*
 * Drives MainActivity through Robolectric on a device given an accelerometer. tilt feeds it
 * readings, and draw renders its level view into a canvas that records each call. Assertions read
 * the drawable bounds as pixel offsets from MainActivity.x and MainActivity.y, along with the
 * inclination fields and the recorded text. SettingsTest and BackPressTest reuse launch, sensors,
 * tilt, draw and background. A reading only reaches the activity while it is registered as a
 * listener, which setup does and pause undoes.
 */
package com.evdaren.alan.bubblelevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;

/** A 900 × 1600 px screen, so the level takes its larger sizes: ball 100 px, loop_max 250. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h1600dp")
public class MainActivityTest {

	/** Starts the app as the launcher does, on a device with an accelerometer. */
	static ActivityController<MainActivity> launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The sensor is added only when missing, so a second launch in the same test reuses the
		// first one.
		if (sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		// Launching from the package's launch intent also checks that the manifest's launcher
		// entry is MainActivity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create through resume, so the views exist and the sensor listener is
		// registered by the time it returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void tilt(float x, float y, float z) {
		// Delivers one event directly to every registered listener, so its effects can be asserted
		// on the very next line.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).build());
	}

	/** Draws the level once; the returned canvas holds what was drawn. */
	static ShadowLegacyCanvas draw(MainActivity activity) {
		// The bitmap matches the configured screen size, and the canvas shadow records circles and
		// text instead of pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888));
		activity.animatedView.draw(canvas);
		return Shadow.extract(canvas);
	}

	static int background(MainActivity activity) {
		// Compares backgrounds by the resource id the drawable was created from.
		return shadowOf(activity.findViewById(R.id.relative_layout).getBackground()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensTheLevelFullScreenOnBlue() {
		MainActivity activity = launch().get();

		ViewGroup frame = activity.findViewById(R.id.frame_layout);
		assertSame(activity.animatedView, frame.getChildAt(0));
		assertEquals(R.drawable.blue, background(activity));
		assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility()
				& View.SYSTEM_UI_FLAG_FULLSCREEN);
		ShadowLegacyCanvas canvas = draw(activity);
		// Text events are numbered in drawing order. Before any reading, events 1 and 4 show 00.0.
		assertEquals(3, canvas.getCirclePaintHistoryCount());
		assertEquals("88.8", canvas.getDrawnTextEvent(0).text);
		assertEquals("00.0", canvas.getDrawnTextEvent(1).text);
		assertEquals("00.0", canvas.getDrawnTextEvent(4).text);
	}

	@Test
	public void tiltMovesTheBallAndTheReadoutsFollowAfterHalfASecond() throws InterruptedException {
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();

		// 1.2 of a 12 m/s² reading is a normalised 0.1, which reads 5.8°.
		tilt(1.2f, 0f, 11.94f);
		// 1.2² + 11.94² ≈ 144, so the magnitude is 12. The readouts refresh only after half a
		// second, so the wait makes the second identical reading the one that sets them.
		Thread.sleep(600);
		tilt(1.2f, 0f, 11.94f);
		assertEquals(5.8, activity.inclinationX, 1e-9);
		assertEquals(0.0, activity.inclinationY, 1e-9);
		assertEquals("05.8", draw(activity).getDrawnTextEvent(1).text);
		// 1.2 × 50 = 60 px right of the centre, less the ball radius.
		assertEquals(MainActivity.x + 10, activity.mDrawable.getBounds().left);
		assertEquals(MainActivity.y - 50, activity.mDrawable.getBounds().top);

		// Within half a second the ball moves but the readouts hold.
		tilt(0f, 1.2f, 11.94f);
		assertEquals(5.8, activity.inclinationX, 1e-9);
		draw(activity);
		// A positive y moves the ball up because y is negated at rotation 0. The top is therefore
		// 60 px plus the 50 px radius above MainActivity.y.
		assertEquals(MainActivity.y - 60 - 50, activity.mDrawable.getBounds().top);

		// Pausing removes the activity as a sensor listener.
		controller.pause();
		assertFalse(shadowOf(sensors()).hasListener(activity));
	}

	@Test
	public void ballStaysInsideTheCircleWhileTheBarsFollowTheReading() {
		MainActivity activity = launch().get();

		// 200 px each way lies 282 px out on the diagonal: the ball stops at 250, (176, 176).
		tilt(4f, 4f, 9f);
		draw(activity);
		// Scaling 200 by 250 / 282.8 gives about 176.8, and the bounds use 176. The bars are not
		// held to the circle and keep the full 200.
		assertEquals(MainActivity.x + 176 - 50, activity.mDrawable.getBounds().left);
		assertEquals(MainActivity.y - 176 - 50, activity.mDrawable.getBounds().top);
		assertEquals(MainActivity.x + 200 - 50, activity.mDrawableX.getBounds().left);
		assertEquals(MainActivity.y - 200 - 50, activity.mDrawableY.getBounds().top);

		// A reading beyond loop_max on one axis stops at loop_max.
		tilt(-9.81f, 0f, 0f);
		draw(activity);
		// -9.81 × 50 ≈ -490 px, beyond 250 on its own, so the ball and the X bar both stop 250 px
		// left.
		assertEquals(MainActivity.x - 250 - 50, activity.mDrawable.getBounds().left);
		assertEquals(MainActivity.x - 250 - 50, activity.mDrawableX.getBounds().left);
	}

	@Test
	@Config(qualifiers = "w1600dp-h900dp-land")
	public void landscapeNaturalDeviceSwapsTheAxes() {
		// Landscape at rotation 0: the device's natural orientation is landscape.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		MainActivity activity = launch().get();

		tilt(1.2f, 0f, 11.94f);
		draw(activity);
		assertEquals(MainActivity.x - 50, activity.mDrawable.getBounds().left);
		// With landscape at rotation 0, the x reading drives the vertical: the 60 px goes
		// downward, and the left edge stays one radius left of MainActivity.x.
		assertEquals(MainActivity.y + 60 - 50, activity.mDrawable.getBounds().top);
	}

	@Test
	public void sensorHelpers() {
		float[] values = {1f, 2f, 3f};
		assertArrayEquals(new float[] {1f, -2f, 3f},
				MainActivity.adjustAccelOrientation(Surface.ROTATION_0, values), 0f);
		assertArrayEquals(new float[] {-2f, -1f, 3f},
				MainActivity.adjustAccelOrientation(Surface.ROTATION_90, values), 0f);

		MainActivity activity = launch().get();
		// With no previous value, the reading passes through as the very same array.
		assertSame(values, activity.lowPass(values, null));
		// From a zero previous value, each output is a quarter of the input: 4 → 1 and 8 → 2.
		assertArrayEquals(new float[] {1f, 2f}, activity.lowPass(new float[] {4f, 8f}, new float[] {0f, 0f}), 0f);
	}
}
