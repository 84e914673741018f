/*
 * Drives the audition screen through one round of ten questions. It plays the interval, works out
 * the played distance from the two sounds created, answers the first question right and the second
 * wrong, and passes the other eight. It then checks the final score line and that one more press
 * closes the screen.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.belbetra.uagrm.root.TestHost.idleUntil;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.activities.models.Exercise;

@RunWith(RobolectricTestRunner.class)
public class AuditionTest {

    @Test
    public void theRightAnswerCountsAndTheScoreShowsAtTheEnd() throws Exception {
        // Installed before the activity plays anything, so every sound it creates is recorded.
        List<DataSource> sounds = TestHost.sounds();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditionExerciseActivity.class)
                .putExtra("Exercise", new Exercise("Unisonos y Segundas", "Modo: ASCENDENTE", "10/10", 0));
        AuditionExerciseActivity activity = Robolectric.buildActivity(AuditionExerciseActivity.class, intent).setup().get();
        TextView play = activity.findViewById(R.id.btnReproducir);
        TextView next = activity.findViewById(R.id.btnOmitir);
        TextView interval = activity.findViewById(R.id.tvIntervalo);

        // listen, then answer right (question 1) and wrong (question 2); options: U, 2m, 2M
        for (int question = 0; question < 2; question++) {
            sounds.clear();
            play.performClick();
            // The loop waits until the play button is enabled again before it counts the sounds.
            idleUntil(play::isEnabled);
            // one sound for each of the two notes
            assertEquals(2, sounds.size());
            int semitones = Math.abs(TestHost.keyOf(sounds.get(1)) - TestHost.keyOf(sounds.get(0)));
            RecyclerView answers = activity.findViewById(R.id.recycler);
            // Options sit in semitone order U, 2m, 2M at positions 0 to 2, so the distance itself
            // picks the right one. Adding one mod 3 picks a wrong one: 2 semitones gives position
            // 0.
            int answer = question == 0 ? semitones : (semitones + 1) % 3;
            answers.findViewHolderForAdapterPosition(answer).itemView.performClick();
            assertEquals(question == 0 ? "Correcto" : "Incorrecto", ShadowToast.getTextOfLatestToast());
            // After an answer, the skip button reads CONTINUAR and leads to the next question.
            assertEquals("CONTINUAR", next.getText().toString());
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Questions 3 to 10 are passed unanswered with two presses each.
        for (int skipped = 0; skipped < 8; skipped++) {
            next.performClick();
            next.performClick();
        }

        // Only the first answer was right, and the score line replaces the interval text once all
        // ten questions are done.
        assertEquals("Tu puntuación: 10.00 pts", interval.getText().toString());
        assertFalse(activity.isFinishing());
        // The press after the score ends the activity.
        next.performClick();
        assertTrue(activity.isFinishing());
    }
}
