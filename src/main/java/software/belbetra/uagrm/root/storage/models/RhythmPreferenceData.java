package software.belbetra.uagrm.root.storage.models;

/**
 * How rhythm taps are read (mode 2 sensor, 3 touch) and the user's measured delay in milliseconds.
 */
public class RhythmPreferenceData {

    private int mode;
    private long delay;

    public RhythmPreferenceData(int mode, long delay) {
        this.mode = mode;
        this.delay = delay;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
