package software.belbetra.uagrm.root.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioUtils {

    private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 11025, 8000};

    /**
     * The highest of the common rates that AudioRecord accepts for 16-bit mono input on this
     * device, or 8000 if it reports none.
     */
    public static int getSampleRate() {
        for (int rate : SAMPLE_RATES) {
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                return rate;
            }
        }
        return 8000;
    }
}
