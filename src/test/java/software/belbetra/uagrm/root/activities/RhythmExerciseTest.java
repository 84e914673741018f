/*
 * Exercises the rhythm exercise screen with real time passing. The first test taps the metronome
 * image in time with the note values of RhythmExercises.exercises[0], once on the onsets and once
 * 400 ms late, and reads the grade from the title. The tapping helper waits for the count-in to
 * end and for the start to be posted to the main thread, then taps at each onset measured from
 * that moment. The second test checks that, in preference mode 2, the screen registers for sensor
 * events only between resume and pause. Both tests save rhythm preferences before building the
 * screen, with a stored delay of 0 ms.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.belbetra.uagrm.root.TestHost.idleUntil;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.activities.models.Exercise;
import software.belbetra.uagrm.root.rhythm.NoteValues;
import software.belbetra.uagrm.root.rhythm.RhythmExercises;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class RhythmExerciseTest {

    @Test
    public void tapsOnTheOnsetsGrade100AndTapsOffThemGradeLower() throws Exception {
        TestHost.sounds();
        // Mode 3 with a delay of 0 ms, so the taps are graded against the onsets exactly as they
        // are sent.
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .saveRhythmPreferencesData(new RhythmPreferenceData(3, 0));
        assertEquals("Ejercicios de Negras - Calificacion: 100.0", tapExercise(0));
        // Taps 400 ms late score 0.0, not some partial grade.
        assertEquals("Ejercicios de Negras - Calificacion: 0.0", tapExercise(400));
    }

    /** Taps the metronome image at each note's onset plus the offset; returns the title shown. */
    private String tapExercise(long offset) throws Exception {
        // The "Negras" exercise extra gives the title its "Ejercicios de Negras" text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhythmExcerciseActivity.class)
                .putExtra("Exercise", new Exercise("Negras", "", "10/10", 0));
        RhythmExcerciseActivity activity = Robolectric.buildActivity(RhythmExcerciseActivity.class, intent).setup().get();
        View metronome = activity.findViewById(R.id.metronome_image);
        tap(metronome); // before start: not graded
        // The count-in is timed from this moment, just before start is clicked.
        long clicked = System.currentTimeMillis();
        activity.findViewById(R.id.start_exercise).performClick();
        // Runs whatever the start click posted, so that the count-in actually begins.
        shadowOf(Looper.getMainLooper()).idle();
        // the count-in's end is posted to the main thread after four beats; the exercise starts when it runs
        while (System.currentTimeMillis() - clicked < 3900 || shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(1);
        }
        // Onsets are measured from just before the posted start runs, which is as close as the
        // test can get to the exercise's own zero.
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();

        long onset = 0;
        for (NoteValues value : RhythmExercises.exercises[0].getValues()) {
            // Sleeps until onset plus offset after the start; Math.max keeps the delay
            // non-negative when the test is running late, since Thread.sleep throws on negative
            // values.
            Thread.sleep(Math.max(0, start + onset + offset - System.currentTimeMillis()));
            tap(metronome);
            // The onset of each note is the sum of the durations of the notes before it.
            onset += NoteValues.getDuration(value);
        }
        View finish = activity.findViewById(R.id.finish_exercise);
        // The finish button becomes enabled once the exercise has ended, and at that point the
        // grade is in the title.
        idleUntil(finish::isEnabled);
        return ((TextView) activity.findViewById(R.id.title_rhythm_exercise)).getText().toString();
    }

    /**
     * Sends a full down-and-up pair at the same time and point, so the tap registers whichever of
     * the two events the view handles.
     */
    private static void tap(View metronome) {
        long now = SystemClock.uptimeMillis();
        metronome.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        metronome.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void sensorModeListensOnlyWhileTheScreenIsShown() {
        TestHost.sounds();
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .saveRhythmPreferencesData(new RhythmPreferenceData(2, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A linear acceleration sensor is added before the activity is built, so there is a sensor
        // for it to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RhythmExcerciseActivity.class)
                .putExtra("Exercise", new Exercise("Negras", "", "10/10", 0));
        ActivityController<RhythmExcerciseActivity> controller = Robolectric.buildActivity(RhythmExcerciseActivity.class, intent).setup();
        assertTrue(shadowOf(sensors).hasListener(controller.get()));
        // Pausing must unregister the listener, and resuming must register it again.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(controller.get()));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(controller.get()));
    }
}
