package software.belbetra.uagrm.root;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import software.belbetra.uagrm.root.music.NoteConstants;
import software.belbetra.uagrm.root.utils.AudioUtils;

/**
 * The host's part in the tests: the microphone, the sounds' lengths and waiting on the app's
 * background tasks.
 */
public final class TestHost {

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(2);
        }
    }

    /** Tells Robolectric how long the app's sounds last; returns the sounds created, in order. */
    public static List<DataSource> sounds() {
        List<DataSource> created = Collections.synchronizedList(new ArrayList<>());
        DataSource metronome = raw(R.raw.metronome);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            created.add(source);
            return new ShadowMediaPlayer.MediaInfo(source.equals(metronome) ? 40000 : 1000, 0);
        });
        return created;
    }

    /** The piano key (1-based, as in raw psN) that a created sound plays, or -1. */
    public static int keyOf(DataSource sound) throws ReflectiveOperationException {
        for (int key = 24; key <= 64; key++) {
            if (sound.equals(raw(R.raw.class.getField("ps" + key).getInt(null)))) return key;
        }
        return -1;
    }

    private static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
    }

    /** Piano key index of a shown note name such as "C4", "F♯3" or "B♯3". */
    public static int keyIndex(String shown) {
        String accidental = shown.substring(1, shown.length() - 1);
        int shift = accidental.equals("♯") ? 1 : accidental.equals("♭") ? -1
                : accidental.equals("𝄪") ? 2 : accidental.equals("𝄫") ? -2 : 0;
        return (shown.charAt(shown.length() - 1) - '0') * 12 + "C D EF G A B".indexOf(shown.charAt(0)) + shift - 9;
    }

    public static double frequency(int keyIndex) {
        return NoteConstants.PIANO_NOTE_FREQUENCIES[keyIndex];
    }

    /** The microphone: each read is one buffer of the script, then silence. */
    public static class Mic implements ShadowAudioRecord.AudioRecordSource {
        private double[] script = {};
        private int buffersRead;
        private long sample;

        public static Mic install() {
            Mic mic = new Mic();
            ShadowAudioRecord.setSourceProvider(record -> mic);
            return mic;
        }

        /** Pairs of (frequency in Hz or 0 for silence, number of buffers). */
        public synchronized void sing(double... frequencyAndBuffers) {
            script = frequencyAndBuffers;
            buffersRead = 0;
        }

        @Override
        public synchronized int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            double frequency = 0;
            int at = buffersRead++;
            for (int i = 0; i < script.length; i += 2) {
                if (at < script[i + 1]) {
                    frequency = script[i];
                    break;
                }
                at -= script[i + 1];
            }
            int rate = AudioUtils.getSampleRate();
            for (int i = 0; i < size; i++, sample++) {
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * frequency * sample / rate));
            }
            return size;
        }
    }
}
