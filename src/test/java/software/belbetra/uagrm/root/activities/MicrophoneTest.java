/*
 * Runs the microphone check screen against the fake microphone from TestHost.Mic. It grants the
 * record-audio permission the screen asks for, records three times, and checks that a
 * notes-per-second rate was stored and that the button then leads to the vocal register screen
 * with "modo" 0. Each recording's wall-clock time gives a lower bound for the stored rate.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.belbetra.uagrm.root.TestHost.idleUntil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {

    @Test
    public void threeRecordingsStoreTheRateAndContinueToTheVocalRange() throws Exception {
        // The fake microphone is installed before the activity is built, so the activity's
        // recorder uses it.
        TestHost.Mic mic = TestHost.Mic.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MicrophoneActivity.class).putExtra("modo", 0);
        MicrophoneActivity activity = Robolectric.buildActivity(MicrophoneActivity.class, intent).setup().get();
        // Setting the activity up is enough to make it ask for RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is recorded first and the result is then delivered by hand, so the activity
        // sees the permission both in the callback and in later checks.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Button button = activity.findViewById(R.id.btnPruebaMicrofono);
        long slowest = 0;
        for (int i = 0; i < 3; i++) {
            // Each recording hears key 39 for 60 buffers.
            mic.sing(TestHost.frequency(39), 60);
            long start = System.currentTimeMillis();
            button.performClick();
            // The button is disabled while a recording runs; waiting for it to be enabled again
            // marks the end of one recording.
            idleUntil(button::isEnabled);
            slowest = Math.max(slowest, System.currentTimeMillis() - start);
        }

        // After the third recording the button's label changes to "CONTINUAR".
        assertEquals("CONTINUAR", button.getText().toString());
        // Worked bound: if the slowest recording took 2000 ms, 60 buffers in at most 2000 ms is at
        // least 30 per second.
        float rate = SharedPreferenceManager.getInstance(activity).getAudioRecordData().getNotesPerSecond();
        // 60 buffers a recording: no recording took longer than the slowest one seen from outside
        assertTrue(rate >= 60000f / slowest);
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VocalRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("modo", -1));
    }
}
