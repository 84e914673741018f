/*
 * Lazily builds one shared static AudioTrack for 8000 Hz mono 16-bit PCM.
 */
package software.belbetra.uagrm.root.audioplay.audiotrack;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioTrackManager {

    private static final int SAMPLE_RATE = 8000;

    private static AudioTrack audioTrack = null;

    /**
     * Synchronized so two first calls can't build two tracks; bufferSize is used only on the first
     * call and ignored after that.
     */
    public static synchronized AudioTrack getInstance(int bufferSize) {
        if (audioTrack == null) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STATIC);
        }
        return audioTrack;
    }

}
