package software.belbetra.uagrm.root.rhythm.listener;

public interface IMeasureListener {

    /**
     * Called on the main thread once the count-in measure has gone by.
     */
    void onStartExercise();
}
