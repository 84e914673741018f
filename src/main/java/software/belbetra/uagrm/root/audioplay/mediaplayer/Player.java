/*
 * Plays a sequence of note numbers in the background by mapping each one to a raw audio resource
 * and starting a MediaPlayer for it. doInBackground starts each note, waits a fixed 1.5 s, then
 * moves to the next, so notes are spaced evenly whether or not the previous one has ended. Each
 * player frees itself in onCompletion when its sound ends. After the last wait, onPostExecute
 * tells the optional listener on the UI thread.
 */
package software.belbetra.uagrm.root.audioplay.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import software.belbetra.uagrm.root.R;

// la clase AsincTask es un template que esta clase solo recibe Integer como parametro de entrada, Void como parametro intermedio y Void tambien como parametro de salida
public class Player extends AsyncTask<Integer, Void, Void> implements MediaPlayer.OnCompletionListener{

    /**
     * Gap in milliseconds between the start of one note and the next; three notes take about 4.5 s
     * before onPostExecute runs.
     */
    private static final long DURACION = 1500;
    private Context context;
    private IPlayerListener listener;

    /**
     * The context must stay valid while the task runs, since each note opens its resource from it.
     */
    public Player(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    // Reproduce en background el recurso de cada nota y despues espera 1.5 segundos para que se escuche todo el audio
    @Override
    protected Void doInBackground(Integer... notas) {

        // Notes play in the order given; an empty call plays nothing and goes straight to
        // onPostExecute.
        for (int nota : notas) {
            try {

                // A new player is made for each note and no reference to it is kept here, so
                // releasing it is left to onCompletion.
                MediaPlayer mediaPlayer = crearMediaPlayer(nota);
                // Set before start so the player is freed when the note finishes.
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.start();

                try {
                    // The next note starts after this wait even if the current one is still
                    // playing, so a resource longer than 1.5 s overlaps the next note.
                    Thread.sleep(DURACION);
                } catch (InterruptedException e) {
                    // An interrupt cuts only the current wait; the loop still goes on to the next
                    // note.
                    e.printStackTrace();
                }

            } catch (Exception ex) {
                // If MediaPlayer.create returned null, setOnCompletionListener throws and lands
                // here; that note and its wait are skipped and the next note still plays.
                ex.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread once every note's wait is over; with no listener set, nothing is
        // notified.
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Must be set before the task finishes for the listener to be called.
     */
    public void setListener(IPlayerListener listener) {
        this.listener = listener;
    }


    /**
     * Maps note n to raw resource ps(n+1) for n from 23 to 63, so 39 plays ps40; any other value
     * plays ps40. Only one player is created per note.
     */
    private MediaPlayer crearMediaPlayer(int nota){

        MediaPlayer result;

        switch (nota) {
            case 23:
                result = MediaPlayer.create(context, R.raw.ps24);
                break;
            case 24:
                result = MediaPlayer.create(context, R.raw.ps25);
                break;
            case 25:
                result = MediaPlayer.create(context, R.raw.ps26);
                break;
            case 26:
                result = MediaPlayer.create(context, R.raw.ps27);
                break;
            case 27:
                result = MediaPlayer.create(context, R.raw.ps28);
                break;
            case 28:
                result = MediaPlayer.create(context, R.raw.ps29);
                break;
            case 29:
                result = MediaPlayer.create(context, R.raw.ps30);
                break;
            case 30:
                result = MediaPlayer.create(context, R.raw.ps31);
                break;
            case 31:
                result = MediaPlayer.create(context, R.raw.ps32);
                break;
            case 32:
                result = MediaPlayer.create(context, R.raw.ps33);
                break;
            case 33:
                result = MediaPlayer.create(context, R.raw.ps34);
                break;
            case 34:
                result = MediaPlayer.create(context, R.raw.ps35);
                break;
            case 35:
                result = MediaPlayer.create(context, R.raw.ps36);
                break;
            case 36:
                result = MediaPlayer.create(context, R.raw.ps37);
                break;
            case 37:
                result = MediaPlayer.create(context, R.raw.ps38);
                break;
            case 38:
                result = MediaPlayer.create(context, R.raw.ps39);
                break;
            case 39:
                result = MediaPlayer.create(context, R.raw.ps40);
                break;
            case 40:
                result = MediaPlayer.create(context, R.raw.ps41);
                break;
            case 41:
                result = MediaPlayer.create(context, R.raw.ps42);
                break;
            case 42:
                result = MediaPlayer.create(context, R.raw.ps43);
                break;
            case 43:
                result = MediaPlayer.create(context, R.raw.ps44);
                break;
            case 44:
                result = MediaPlayer.create(context, R.raw.ps45);
                break;
            case 45:
                result = MediaPlayer.create(context, R.raw.ps46);
                break;
            case 46:
                result = MediaPlayer.create(context, R.raw.ps47);
                break;
            case 47:
                result = MediaPlayer.create(context, R.raw.ps48);
                break;
            case 48:
                result = MediaPlayer.create(context, R.raw.ps49);
                break;
            case 49:
                result = MediaPlayer.create(context, R.raw.ps50);
                break;
            case 50:
                result = MediaPlayer.create(context, R.raw.ps51);
                break;
            case 51:
                result = MediaPlayer.create(context, R.raw.ps52);
                break;
            case 52:
                result = MediaPlayer.create(context, R.raw.ps53);
                break;
            case 53:
                result = MediaPlayer.create(context, R.raw.ps54);
                break;
            case 54:
                result = MediaPlayer.create(context, R.raw.ps55);
                break;
            case 55:
                result = MediaPlayer.create(context, R.raw.ps56);
                break;
            case 56:
                result = MediaPlayer.create(context, R.raw.ps57);
                break;
            case 57:
                result = MediaPlayer.create(context, R.raw.ps58);
                break;
            case 58:
                result = MediaPlayer.create(context, R.raw.ps59);
                break;
            case 59:
                result = MediaPlayer.create(context, R.raw.ps60);
                break;
            case 60:
                result = MediaPlayer.create(context, R.raw.ps61);
                break;
            case 61:
                result = MediaPlayer.create(context, R.raw.ps62);
                break;
            case 62:
                result = MediaPlayer.create(context, R.raw.ps63);
                break;
            case 63:
                result = MediaPlayer.create(context, R.raw.ps64);
                break;
            default:
                // Out-of-range numbers, such as 0 or 64, play the same sound as note 39.
                result = MediaPlayer.create(context, R.raw.ps40);
                break;
        }
        return result;
    }

    /**
     * Called for each note's player when its sound ends; this is the only place the player is
     * released.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Libera el reproductor al terminar la nota
        mp.stop();
        // Reset before release returns the player to its idle state; after release it can't be
        // used again.
        mp.reset();
        mp.release();
    }
}
