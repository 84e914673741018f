package software.belbetra.uagrm.root.rhythm;

import android.os.AsyncTask;

import software.belbetra.uagrm.root.rhythm.listener.IMeasureListener;

/**
 * Lets one measure of the metronome (four beats) go by as a count-in, then tells the listener
 * that the exercise starts.
 */
public class TimerMeasureController extends AsyncTask<Void, Void, Void> {

    private static final int BEATS_PER_MEASURE = 4;
    private IMeasureListener measureListener;

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Thread.sleep(BEATS_PER_MEASURE * NoteValues.getDuration(NoteValues.QUARTER));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (measureListener != null) {
            measureListener.onStartExercise();
        }
    }

    public void setMeasureListener(IMeasureListener measureListener) {
        this.measureListener = measureListener;
    }
}
