package software.belbetra.uagrm.root.tarsos;

/**
 * The pitch found in one buffer, in Hz, or -1 when the buffer has none.
 */
public class PitchDetectionResult {

    private final float pitch;

    public PitchDetectionResult(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }
}
