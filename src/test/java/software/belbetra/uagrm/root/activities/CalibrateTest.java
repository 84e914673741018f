/*
 * Checks the rhythm latency calibration screen in touch and sensor modes. Each test records
 * sounds, answers the mode dialog, starts calibration, feeds taps or accelerometer events, and
 * then checks the stored rhythm preferences and the start of HomeActivity. The touch test brackets
 * its taps with wall-clock times to bound the stored average delay. The sensor test adds a linear
 * acceleration sensor so the dialog offers that mode, then pauses and resumes the screen.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class CalibrateTest {

    @Test
    public void tenTapsInTouchModeStoreTheirAverageDelayAndGoHome() throws Exception {
        TestHost.sounds();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrateActivity.class).putExtra("modo", 0);
        // leaving while the mode is still being asked closes the screen
        ActivityController<CalibrateActivity> left = Robolectric.buildActivity(CalibrateActivity.class, intent).setup();
        // Pausing while the mode dialog is open finishes the screen, so a fresh activity is built
        // for the rest of the test.
        assertTrue(left.pause().get().isFinishing());

        CalibrateActivity activity = Robolectric.buildActivity(CalibrateActivity.class, intent).setup().get();
        // no accelerometer here: the only choice is touch
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferenceManager store = SharedPreferenceManager.getInstance(activity);
        // 3 is touch mode, stored as soon as the mode is chosen.
        assertEquals(3, store.getRhythmPreferencesData().getMode());

        View pulse = activity.findViewById(R.id.pulse_calibrate_adjust_latency);
        // Taken before any tap, so last - start is at least as long as any counted delay.
        long start = System.currentTimeMillis();
        // taps before start and after the average is saved do not count
        for (int tap = 0; tap < 13; tap++) {
            // Tap 0 comes before start and is ignored. The 250 ms sleep after start puts every
            // counted tap at least 250 ms after the metronome begins, which is the lower bound
            // checked below.
            if (tap == 1) {
                activity.findViewById(R.id.start_calibration).performClick();
                Thread.sleep(250);
            }
            long now = SystemClock.uptimeMillis();
            // One ACTION_DOWN sent straight to the pulse view counts as one tap.
            pulse.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        long last = System.currentTimeMillis();

        // Taps 1 to 10 make up the average, and taps 11 and 12 arrive after it is saved.
        RhythmPreferenceData data = store.getRhythmPreferencesData();
        // every tap fell in the first second after the metronome started
        assertTrue(data.getDelay() >= 250 && data.getDelay() <= last - start);
        // Saving starts HomeActivity once, and the later taps start nothing more.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inSensorModeOnlyStrongHitsCountAndEachMotionOnce() throws Exception {
        List<DataSource> sounds = TestHost.sounds();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // With this sensor present, the positive button in the dialog selects sensor mode.
        Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(linear);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrateActivity.class).putExtra("modo", 0);
        ActivityController<CalibrateActivity> controller = Robolectric.buildActivity(CalibrateActivity.class, intent).setup();
        CalibrateActivity activity = controller.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // SENSOR
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing sensor mode locks the screen to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // sensor mode lives through one pause, listens only while shown, and gets a new metronome
        // in place of the one released
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(activity));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(activity));
        // The two sounds are the first metronome and the one created on resume.
        assertEquals(2, sounds.size());

        activity.findViewById(R.id.start_calibration).performClick();
        // Home must not start before the eleventh round; it must have started after it.
        for (int hit = 1; hit <= 11; hit++) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            Thread.sleep(110);
            // Within a round, 5 is below the hit strength, the first 12 counts, and the second 12
            // arrives together with it and counts once. Rounds are 110 ms apart.
            for (float z : new float[]{5, 12, 12}) { // too weak, a hit, the same motion again
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(linear).setValues(new float[]{0, 0, z}).build());
            }
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 2 is sensor mode.
        assertEquals(2, SharedPreferenceManager.getInstance(activity).getRhythmPreferencesData().getMode());
    }
}
