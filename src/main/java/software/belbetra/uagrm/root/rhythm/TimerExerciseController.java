/*
 * Sleeps off the main thread for the summed length of the given notes, then calls the listener's
 * onFinish on the main thread.
 */
package software.belbetra.uagrm.root.rhythm;

import android.os.AsyncTask;

import software.belbetra.uagrm.root.rhythm.listener.ITimerListener;

/**
 * Waits as long as the exercise's notes last together, then tells the listener that the exercise
 * is over.
 */
public class TimerExerciseController extends AsyncTask<NoteValues, Void, Void> {

    private ITimerListener timerListener;

    @Override
    protected Void doInBackground(NoteValues... values) {
        // QUARTER, QUARTER, HALF sums to 1000+1000+2000 = 4000 ms.
        long duration = 0;
        for (NoteValues value : values) {
            duration += NoteValues.getDuration(value);
        }
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // With no listener set, the wait ends without any callback.
        if (timerListener != null) {
            timerListener.onFinish();
        }
    }

    public void setTimerListener(ITimerListener timerListener) {
        this.timerListener = timerListener;
    }
}
