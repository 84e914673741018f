/*
 * Checks that Player synthesises its Playables as 16-bit PCM at 8000 Hz and writes them to an
 * AudioTrack, which Robolectric's shadow captures. It compares exact samples of a 440 Hz note and
 * of a null-frequency note, which plays at 60 Hz. It also checks that the finish listener fires.
 * Finally it makes one start fail on play and checks that a later Player still writes its full
 * sound.
 */
package software.belbetra.uagrm.root.audioplay.audiotrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playablesAreSynthesisedWrittenAndReportedFinished() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Every byte written to any AudioTrack is collected here, from every Player in this test.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.write(data, 0, data.length));
        AtomicBoolean finished = new AtomicBoolean();
        Player player = new Player();
        player.setListener(() -> finished.set(true));

        // execute returns a future; get waits up to five seconds for both notes to finish writing.
        player.execute(new Playable(440.0, 100), new Playable(null, 50)).get(5, TimeUnit.SECONDS);
        // Running the main looper delivers the finish callback.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(finished.get());
        byte[] pcm = written.toByteArray();
        // 2 bytes × 8 samples per ms × 150 ms = 2400 bytes.
        assertEquals(2 * 8 * 150, pcm.length); // 16-bit samples at 8000 Hz for 150 ms
        // sample 3 of the 440 Hz note, and sample 3 of the second note, played at 60 Hz
        assertEquals((short) (Math.sin(2 * Math.PI * 3 * 440 / 8000.0) * 32767), sample(pcm, 3));
        // The first note takes 100 ms × 8 = 800 samples, so sample 803 is sample 3 of the second
        // note.
        assertEquals((short) (Math.sin(2 * Math.PI * 3 * 60 / 8000.0) * 32767), sample(pcm, 800 + 3));

        // a failed start releases the shared track; the next sound still plays
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        new Player().execute(new Playable(440.0, 100)).get(5, TimeUnit.SECONDS);
        ShadowAudioTrack.enableIllegalStateOnPlay(false);
        written.reset();
        new Player().execute(new Playable(440.0, 100)).get(5, TimeUnit.SECONDS);
        // Only the last Player's sound counts: 2 × 8 × 100 = 1600 bytes.
        assertEquals(2 * 8 * 100, written.size());
    }

    /**
     * Reads a little-endian sample; the low byte is masked to stop sign extension, while the high
     * byte keeps its sign.
     */
    private static short sample(byte[] pcm, int index) {
        return (short) ((pcm[2 * index] & 0xff) | (pcm[2 * index + 1] << 8));
    }
}
