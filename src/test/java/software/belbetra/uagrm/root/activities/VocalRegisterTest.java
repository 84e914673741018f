/*
 * Runs the vocal register test against the fake microphone for an adult man. The first test sings
 * each note the screen asks for, checks that the asked note steps down by a semitone from C3 and
 * then up from C4, and ends the high phase with a skip. It then checks the stored range, the
 * register name and the move to calibration. The second test checks that skipping the low phase
 * after failed tries does not use up the high phase's tries.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static software.belbetra.uagrm.root.TestHost.idleUntil;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.storage.models.AudioRecordData;
import software.belbetra.uagrm.root.storage.models.UserData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class VocalRegisterTest {

    @Test
    public void singingTheNotesAskedFindsTheRangeAndItsRegister() throws Exception {
        SharedPreferenceManager store = SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Gender and stage are saved first, because the asked range and the register name depend
        // on them.
        store.saveUserData(new UserData("Luis", "Hombre", "Adultez"));
        store.saveAudioRecordData(new AudioRecordData(15)); // 10 buffers a note
        TestHost.Mic mic = TestHost.Mic.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VocalRegisterActivity.class).putExtra("modo", 0);
        // "modo" 0 is the value used for the setup flow, which ends in the calibrate screen.
        VocalRegisterActivity activity = Robolectric.buildActivity(VocalRegisterActivity.class, intent).setup().get();
        TextView note = activity.findViewById(R.id.tvNotaAmericana);
        TextView status = activity.findViewById(R.id.tvEscuchandoReproduciendo);
        TextView skip = activity.findViewById(R.id.btnOmitir);
        // The low phase starts at C3.
        assertEquals("C3", note.getText().toString());

        // down from C3 (27) to the lowest note asked of a man, G2 (23), then up from C4 (39)
        String[] next = {"B2", "B♭2", "A2", "G♯2", "C4", "C♯4"};
        for (int i = 0; i < next.length; i++) {
            // The note currently shown is always the one sung, so every try in the loop succeeds.
            mic.sing(TestHost.frequency(TestHost.keyIndex(note.getText().toString())), 12);
            activity.findViewById(R.id.btnIntentar).performClick();
            // The status text is cleared when a try has been processed.
            idleUntil(() -> status.getText().length() == 0);
            assertEquals(next[i], note.getText().toString());
            // The skip button reads "DEMASIADO GRAVE" throughout the low phase, and "DEMASIADO
            // AGUDO" once C4 is reached after the sung G♯2.
            assertEquals(i < 4 ? "DEMASIADO GRAVE" : "DEMASIADO AGUDO", skip.getText().toString());
        }
        skip.performClick(); // too high: the test ends

        VocalRegisterData range = store.getVocalRegisterData();
        // The stored range runs from key 23 to key 40 and is named Baritono.
        assertEquals("23 40 Baritono", range.getMinNote() + " " + range.getMaxNote() + " " + range.getRegistro());
        assertEquals("El test ha finalizado. Tu registro vocal: Baritono", status.getText().toString());
        // After the result is shown, the same button moves on to calibration.
        skip.performClick();
        assertEquals(CalibrateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingTheLowPhaseAfterFailedTriesGivesTheHighPhaseAllItsTries() throws Exception {
        SharedPreferenceManager store = SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        store.saveUserData(new UserData("Luis", "Hombre", "Adultez"));
        store.saveAudioRecordData(new AudioRecordData(15));
        TestHost.Mic mic = TestHost.Mic.install();
        // Built without an intent extra, unlike the first test.
        VocalRegisterActivity activity = Robolectric.buildActivity(VocalRegisterActivity.class).setup().get();
        TextView note = activity.findViewById(R.id.tvNotaAmericana);
        TextView status = activity.findViewById(R.id.tvEscuchandoReproduciendo);

        // two wrong notes at C3, skip to C4, one wrong note there: two tries remain
        for (int wrong = 0; wrong < 3; wrong++) {
            if (wrong == 2) activity.findViewById(R.id.btnOmitir).performClick();
            // Key 30 is not the asked note, so every try here fails.
            mic.sing(TestHost.frequency(30), 12);
            activity.findViewById(R.id.btnIntentar).performClick();
            // Waits only until the status no longer starts with "Escuchando", because a failed try
            // may leave other text in the status.
            idleUntil(() -> !status.getText().toString().startsWith("Escuchando"));
        }
        assertEquals("C4", note.getText().toString());
        // Still at C4 in the high phase, so the high phase was not ended by the failures carried
        // over from the low phase.
        assertEquals("DEMASIADO AGUDO", ((TextView) activity.findViewById(R.id.btnOmitir)).getText().toString());
    }
}
