/*
 * Tests the recording rules at three levels: the Yin pitch detector on synthetic buffers, the
 * analyzer's grouping of per-buffer pitches into piano keys, and the semiflexible recorder's end
 * states from a simulated microphone. The first two feed generated arrays straight in, while the
 * recorder test queues sound on the installed microphone before each run.
 */
package software.belbetra.uagrm.root.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.music.PianoNote;
import software.belbetra.uagrm.root.recording.models.RecordedNote;
import software.belbetra.uagrm.root.tarsos.Yin;

@RunWith(RobolectricTestRunner.class)
public class RecordingRulesTest {

    @Test
    public void yinFindsATonesPitchAndNoneInSilenceOrNoise() {
        int rate = 44100;
        // At 44100 Hz, 5512 samples are about 125 ms of audio.
        int size = 5512;
        Yin yin = new Yin(rate, size);
        // G2, the lowest note asked for; A4; C6
        for (int key : new int[]{22, 48, 63}) {
            double f = TestHost.frequency(key);
            float[] buffer = new float[size];
            for (int i = 0; i < size; i++) buffer[i] = (float) (8000 * Math.sin(2 * Math.PI * f * i / rate));
            // Converts the pitch ratio to cents, 1200·log2(found/expected), so 441 Hz against 440
            // Hz gives about 3.9 cents, inside the 5-cent bound.
            double cents = 1200 * Math.log(yin.getPitch(buffer).getPitch() / f) / Math.log(2);
            assertTrue(key + ": " + cents + " cents", Math.abs(cents) < 5);
        }
        // A pitch of -1 means no pitch was found, which all-zero silence must give.
        assertEquals(-1, yin.getPitch(new float[size]).getPitch(), 0);
        // The fixed seed makes the Gaussian noise, and so the test, repeatable.
        Random random = new Random(1);
        float[] noise = new float[size];
        for (int i = 0; i < size; i++) noise[i] = (float) (8000 * random.nextGaussian());
        assertEquals(-1, yin.getPitch(noise).getPitch(), 0);
    }

    @Test
    public void analizerSplitsARecordingIntoItsNotes() {
        RecordingAnalizer analizer = new RecordingAnalizer(10); // notes of 10 buffers, gaps of 2
        assertEquals("[48, 51]", keys(analizer.getRecordedNotes(notes(440, 10, -1, 2, 523.25, 10, -1, 2))));
        // a blip shorter than a note is noise; a note with no closing gap is not over
        assertEquals("[48]", keys(analizer.getRecordedNotes(notes(329.63, 3, -1, 2, 440, 10, -1, 2, 523.25, 10))));
        // the key heard most often names the note
        assertEquals("[48]", keys(analizer.getRecordedNotes(notes(466.16, 3, 440, 7, -1, 2))));
    }

    /**
     * Reads the arguments as (frequency, count) pairs and repeats each frequency count times, one
     * entry per buffer, so an odd-length argument list throws.
     */
    private static List<RecordedNote> notes(double... frequencyAndCount) {
        List<RecordedNote> notes = new ArrayList<>();
        for (int i = 0; i < frequencyAndCount.length; i += 2) {
            for (int n = 0; n < frequencyAndCount[i + 1]; n++) notes.add(new RecordedNote(frequencyAndCount[i]));
        }
        return notes;
    }

    /**
     * Renders the keys with List.toString, giving strings such as "[48, 51]" to compare.
     */
    private static String keys(List<PianoNote> notes) {
        List<Integer> keys = new ArrayList<>();
        for (PianoNote note : notes) keys.add(note.getIndex());
        return keys.toString();
    }

    @Test
    public void semiflexibleRecordingEndsInTheStateOfWhatWasSung() throws Exception {
        TestHost.Mic mic = TestHost.Mic.install();
        double a4 = TestHost.frequency(48);
        // notes of 6 buffers: a 1-buffer gap ends a note, 36 silent buffers end the recording
        assertEquals(RecordingResult.ESTADO.NUNCA_CANTO, record(1));
        // Seven A4 buffers are one 6-buffer note plus one more, enough for one note but too little
        // for two.
        mic.sing(a4, 7);
        assertEquals(RecordingResult.ESTADO.OK, record(1));
        mic.sing(a4, 7);
        assertEquals(RecordingResult.ESTADO.INCOMPLETO, record(2));
        mic.sing(a4, 60);
        assertEquals(RecordingResult.ESTADO.CANTO_EXCESIVO, record(1));
        // Five 2-buffer bursts, each shorter than a 6-buffer note, split by 1-buffer gaps.
        mic.sing(a4, 2, 0, 1, a4, 2, 0, 1, a4, 2, 0, 1, a4, 2, 0, 1, a4, 2, 0, 1);
        assertEquals(RecordingResult.ESTADO.RUIDOS_INTERMINTENTES, record(1));
    }

    private static RecordingResult.ESTADO record(int notes) throws Exception {
        NotesRecorder recorder = new NotesRecorder(NotesRecorder.MODO.SEMIFLEXIBLE, notes, 6);
        // The 30-second bound makes a recorder that never finishes fail the test instead of
        // hanging it.
        return recorder.execute().get(30, TimeUnit.SECONDS).getEstado();
    }
}
