package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static software.belbetra.uagrm.root.TestHost.frequency;
import static software.belbetra.uagrm.root.TestHost.idleUntil;
import static software.belbetra.uagrm.root.TestHost.keyIndex;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.activities.models.Exercise;
import software.belbetra.uagrm.root.storage.models.AudioRecordData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SolfeoTest {

    @Test
    public void singingTheIntervalsTwoNotesScores() throws Exception {
        SharedPreferenceManager store = SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        store.saveVocalRegisterData(new VocalRegisterData(27, 51, "Baritono"));
        store.saveAudioRecordData(new AudioRecordData(15)); // 10 buffers a note
        TestHost.Mic mic = TestHost.Mic.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolfeoActivity.class)
                .putExtra("Exercise", new Exercise("Segundas", "Modo: ASCENDENTE", "10/10", 1));
        SolfeoActivity activity = Robolectric.buildActivity(SolfeoActivity.class, intent).setup().get();
        TextView interval = activity.findViewById(R.id.tvIntervalo);
        TextView status = activity.findViewById(R.id.tvEscuchandoReproduciendo);

        // shown as "2m Ascendente E4 - F4"
        String[] shown = interval.getText().toString().split(" ");
        int first = keyIndex(shown[2]);
        int second = keyIndex(shown[4]);
        // the first try sings the notes the wrong way round, the second gets them right
        double[][] tries = {{frequency(second), frequency(first)}, {frequency(first), frequency(second)}};
        for (double[] notes : tries) {
            mic.sing(notes[0], 12, 0, 3, notes[1], 12);
            activity.findViewById(R.id.btnIntentar).performClick();
            idleUntil(() -> status.getText().length() == 0);
        }
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals("2/10", ((TextView) activity.findViewById(R.id.tvProgreso)).getText().toString());

        for (int skipped = 0; skipped < 9; skipped++) {
            activity.findViewById(R.id.btnOmitir).performClick();
        }
        // right at the second of three tries scores 2/3 of one question out of ten
        assertEquals("Tu puntuación: 6.67 pts", interval.getText().toString());
    }
}
