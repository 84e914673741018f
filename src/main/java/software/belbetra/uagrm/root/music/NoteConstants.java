package software.belbetra.uagrm.root.music;

public class NoteConstants {

    /**
     * The 88 piano keys in ascending order, in equal temperament: index 0 is A0 (27.5 Hz), index
     * 48 is A4 (440 Hz) and index 87 is C8.
     */
    public static final double[] PIANO_NOTE_FREQUENCIES = new double[88];

    static {
        for (int i = 0; i < PIANO_NOTE_FREQUENCIES.length; i++) {
            PIANO_NOTE_FREQUENCIES[i] = 440.0 * Math.pow(2.0, (i - 48) / 12.0);
        }
    }
}
