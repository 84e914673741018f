package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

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
        CalibrateActivity activity = Robolectric.buildActivity(CalibrateActivity.class, intent).setup().get();
        // no accelerometer here: the only choice is touch
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferenceManager store = SharedPreferenceManager.getInstance(activity);
        assertEquals(3, store.getRhythmPreferencesData().getMode());

        long start = System.currentTimeMillis();
        activity.findViewById(R.id.start_calibration).performClick();
        Thread.sleep(250);
        View pulse = activity.findViewById(R.id.pulse_calibrate_adjust_latency);
        for (int tap = 0; tap < 11; tap++) {
            long now = SystemClock.uptimeMillis();
            pulse.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        long last = System.currentTimeMillis();

        RhythmPreferenceData data = store.getRhythmPreferencesData();
        // every tap fell in the first second after the metronome started
        assertTrue(data.getDelay() >= 250 && data.getDelay() <= last - start);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inSensorModeOnlyStrongHitsCountAndEachMotionOnce() throws Exception {
        TestHost.sounds();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(linear);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrateActivity.class).putExtra("modo", 0);
        CalibrateActivity activity = Robolectric.buildActivity(CalibrateActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // SENSOR
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.findViewById(R.id.start_calibration).performClick();
        for (int hit = 1; hit <= 11; hit++) {
            assertNull(shadowOf(activity).getNextStartedActivity());
            Thread.sleep(110);
            for (float z : new float[]{5, 12, 12}) { // too weak, a hit, the same motion again
                shadowOf(sensors).sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder().setSensor(linear).setValues(new float[]{0, 0, z}).build());
            }
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SharedPreferenceManager.getInstance(activity).getRhythmPreferencesData().getMode());
    }
}
