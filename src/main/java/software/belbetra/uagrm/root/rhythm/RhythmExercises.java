/*
 * Holds the fixed list of rhythm exercises, each a title, a Spanish description and its notes in
 * playing order.
 */
package software.belbetra.uagrm.root.rhythm;

import static software.belbetra.uagrm.root.rhythm.NoteValues.EIGHTH;
import static software.belbetra.uagrm.root.rhythm.NoteValues.HALF;
import static software.belbetra.uagrm.root.rhythm.NoteValues.QUARTER;
import static software.belbetra.uagrm.root.rhythm.NoteValues.WHOLE;

/**
 * Fixed catalogue of rhythm exercises. RhythmExcerciseActivity shows score image e1..e6 for
 * positions 0..5, so the order must match the images.
 */
public class RhythmExercises {

    /**
     * The array index is the position used to pick an exercise, and the notes' lengths add up to
     * the timer's wait. For example, entry 1 lasts 2000+1000+1000+2000+2000 = 8000 ms and entry 5
     * lasts 10000 ms.
     */
    public final static RhythmExercise[] exercises = {
            new RhythmExercise("Negras", "Una nota por cada tiempo del metronomo",
                    QUARTER, QUARTER, QUARTER, QUARTER),
            new RhythmExercise("Blancas y Negras", "Notas de dos tiempos y de un tiempo",
                    HALF, QUARTER, QUARTER, HALF, HALF),
            new RhythmExercise("Corcheas", "Dos notas por cada tiempo del metronomo",
                    EIGHTH, EIGHTH, EIGHTH, EIGHTH, QUARTER, QUARTER),
            new RhythmExercise("Redondas y Negras", "Notas de cuatro tiempos y de un tiempo",
                    WHOLE, QUARTER, QUARTER, QUARTER, QUARTER),
            new RhythmExercise("Negras y Corcheas", "Notas de un tiempo y de medio tiempo",
                    QUARTER, EIGHTH, EIGHTH, QUARTER, EIGHTH, EIGHTH, HALF),
            new RhythmExercise("Ritmo Mixto", "Redondas, blancas, negras y corcheas",
                    HALF, EIGHTH, EIGHTH, QUARTER, WHOLE, QUARTER, QUARTER)
    };
}
