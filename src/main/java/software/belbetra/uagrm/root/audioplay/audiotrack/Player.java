package software.belbetra.uagrm.root.audioplay.audiotrack;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Synthesizes all Playables into one sine-wave buffer, plays it, and waits out its length before
 * notifying the listener.
 */
public class Player extends AsyncTask<Playable, Void, Void> {

    private final int sampleRate = 8000;
    private IPlayerListener listener;

    private static AudioTrack audioTrack = null;
    // Size in bytes of the shared track's static buffer.
    private static int audioTrackBytes = 0;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Playable... playables) {

        byte[] generatedSnd = generateSounds(playables);
        int duracion = calculateTotalDuration(playables);
        // Utilizar AudioTrack para escribir la onda sinusoidal...
        playSound(generatedSnd);

        // Sleep para esperar que se reproduzcan todas las notas
        try {
            // play() returns at once, so the task sleeps the total duration to hold back onFinish
            // until the notes end; 500 ms of notes sleeps 500 ms.
            Thread.sleep(duracion);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onFinish();
        }
    }

    private byte[] generateSounds(Playable playables[]) {

        int duration = calculateTotalDuration(playables);
        // At 8000 Hz there are 8 samples per millisecond: a 250 ms note gives 2000 samples, 4000
        // bytes.
        int numSamples = duration * 8; // 8 muestras por milisegundo
        double sample[] = new double[numSamples];

        int index = 0;

        // Generar todos los sonidos
        for (Playable playable : playables) {
            int limite = playable.getDuration() * 8;

            for (int i = 0; i < limite; i++) {
                Double freq = playable.getFreq();
                if (freq == null) freq = 60.0;
                // The sine period is sampleRate / freq samples, about 18.2 at 440 Hz, and i
                // restarts at 0 for each note.
                sample[index] = Math.sin(2 * Math.PI * i / (sampleRate / freq));
                index++;
            }
        }

        // convertir a 16 bit pcm sound array
        int idx = 0;
        byte[] generatedSnd = new byte[2 * numSamples];

        for (double dVal : sample) {
            // Escalar a valores maximos para incrementar el nivel del aoudio
            final short val = (short) ((dVal * 32767));
            // Primero el byte bajo, luego el byte alto
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }
        return generatedSnd;
    }

    private int calculateTotalDuration(Playable playables[]) {
        int result = 0;
        for (Playable playable : playables) {
            result += playable.getDuration();
        }
        return result;
    }

    private void playSound(byte[] generatedSnd) {
        try{
            // The track is built once, sized to the sound's byte length, and shared by every later
            // task; a sound longer than its buffer gets a new track in its place.
            if (audioTrack == null || generatedSnd.length > audioTrackBytes) {
                //creating AudioTrack for just once (Singleton)
                if (audioTrack != null) audioTrack.release();
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
                        AudioTrack.MODE_STATIC);
                audioTrackBytes = generatedSnd.length;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /**
                 * SOLO PARA ANDROID 7 O SUPERIOR
                 */
                //variando dinamicamente el tamaño del bufer del audioTrack (en frames de 2 bytes)
                audioTrack.setBufferSizeInFrames(generatedSnd.length / 2);
            }

            // A static track that has played stays at the end of its buffer until it is stopped
            // and rewound.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) audioTrack.stop();
            audioTrack.flush();
            audioTrack.setVolume(1000);
            audioTrack.write(generatedSnd, 0, generatedSnd.length);
            audioTrack.reloadStaticData();
            audioTrack.play();
        }
        catch (IllegalStateException ex){
            audioTrack.release();
            // A released track cannot play again; the next sound builds a new one.
            audioTrack = null;
        }
    }

    public void setListener(IPlayerListener listener) {
        this.listener = listener;
    }
}
