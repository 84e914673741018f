/*
 * Plays a solfeo exercise with the fake microphone singing the notes read off the screen. The
 * helper parses the interval text to get both note names, turns them into frequencies, and sings
 * them in either the right or the reversed order before clicking "try". The test then checks the
 * feedback toast, the question counter, the effect of a skip after a failed try, and the final
 * score once every question has been answered or skipped.
 */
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
        // A vocal range is saved before the screen is built, along with the recording rate.
        store.saveVocalRegisterData(new VocalRegisterData(27, 51, "Baritono"));
        store.saveAudioRecordData(new AudioRecordData(15)); // 10 buffers a note
        // The fake microphone must be installed before the activity is built.
        TestHost.Mic mic = TestHost.Mic.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolfeoActivity.class)
                .putExtra("Exercise", new Exercise("Segundas", "Modo: ASCENDENTE", "10/10", 1));
        SolfeoActivity activity = Robolectric.buildActivity(SolfeoActivity.class, intent).setup().get();
        TextView interval = activity.findViewById(R.id.tvIntervalo);
        TextView progress = activity.findViewById(R.id.tvProgreso);

        // the first try sings the notes the wrong way round, the second gets them right
        sing(activity, mic, false);
        sing(activity, mic, true);
        // A right answer shows the "OK" toast and moves the counter from 1/10 to 2/10.
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals("2/10", progress.getText().toString());
        // a failed try, then a skip: the next question starts with no failed tries
        sing(activity, mic, false);
        activity.findViewById(R.id.btnOmitir).performClick();
        sing(activity, mic, true);
        // Question 2 was failed and then skipped, and question 3 was sung right on the first try,
        // so the counter reads 4/10.
        assertEquals("4/10", progress.getText().toString());

        // Questions 4 to 10 are skipped, seven in all, which ends the exercise.
        for (int skipped = 0; skipped < 7; skipped++) {
            activity.findViewById(R.id.btnOmitir).performClick();
        }
        // right at the second of three tries scores 2/3, right at once 1, out of ten questions
        assertEquals("Tu puntuación: 16.67 pts", interval.getText().toString());
    }

    /** Sings the shown interval ("2m Ascendente E4 - F4"), or its notes the wrong way round. */
    private static void sing(SolfeoActivity activity, TestHost.Mic mic, boolean right) throws InterruptedException {
        // Splitting "2m Ascendente E4 - F4" on spaces puts the first note at index 2 and the
        // second at index 4.
        String[] shown = ((TextView) activity.findViewById(R.id.tvIntervalo)).getText().toString().split(" ");
        double first = frequency(keyIndex(shown[2]));
        double second = frequency(keyIndex(shown[4]));
        // Swapping the two frequencies produces the reversed try; all other arguments stay the
        // same.
        mic.sing(right ? first : second, 12, 0, 3, right ? second : first, 12);
        activity.findViewById(R.id.btnIntentar).performClick();
        TextView status = activity.findViewById(R.id.tvEscuchandoReproduciendo);
        // The status text is cleared when listening ends, so an empty status marks the try as
        // finished.
        idleUntil(() -> status.getText().length() == 0);
    }
}
