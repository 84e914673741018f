package software.belbetra.uagrm.root.rhythm.listener;

public interface ITimerListener {

    /**
     * Called on the main thread once the exercise's notes have all gone by.
     */
    void onFinish();
}
