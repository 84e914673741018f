/*
 * Shared constants: the key MODO goes with four mode codes, 0 to 3, and the key EXERCISE_TYPE with
 * exercise type codes 4 to 6, so the two ranges don't overlap.
 */
package software.belbetra.uagrm.root.activities.utils;

public class ActivitiesInfo {
    public static final int MODO_REGISTRO = 0;
    public static final int MODO_CONF = 1;
    public static final int MODO_SENSOR = 2;
    public static final int MODO_TACTIL = 3;

    public static final String MODO = "modo";

    public static final String EXERCISE_TYPE = "exercise_type";

    public static final int RHYTHM_EXERCISES = 4;
    public static final int SINGING_EXERCISES = 5;
    public static final int AUDITION_EXERCISES = 6;
}
