/*
 * Holds one tone: a frequency that may be null, and a duration. The audiotrack Player reads the
 * duration in milliseconds at 8 samples each, and plays 60 Hz when the frequency is null.
 */
package software.belbetra.uagrm.root.audioplay.audiotrack;

public class Playable {

    public static final double SILENCE = 24;
    public static final double UNKNOWN_FREQ = 25;

    private Double freq;
    private int duration;

    public Playable(Double freq, int duration) {
        this.freq = freq;
        this.duration = duration;
    }

    public Double getFreq() {
        return freq;
    }

    public void setFreq(Double freq) {
        this.freq = freq;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
