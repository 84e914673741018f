package software.belbetra.uagrm.root.rhythm;

/**
 * The note values a rhythm exercise is written in.
 */
public enum NoteValues {
    WHOLE, HALF, QUARTER, EIGHTH;

    /**
     * The metronome ticks once a second, one beat for each quarter note.
     */
    private static final long QUARTER_DURATION = 1000;

    /**
     * Length of the value in milliseconds: a half note lasts 2000, an eighth 500.
     */
    public static long getDuration(NoteValues value) {
        switch (value) {
            case WHOLE:
                return 4 * QUARTER_DURATION;
            case HALF:
                return 2 * QUARTER_DURATION;
            case EIGHTH:
                return QUARTER_DURATION / 2;
            default:
                return QUARTER_DURATION;
        }
    }
}
