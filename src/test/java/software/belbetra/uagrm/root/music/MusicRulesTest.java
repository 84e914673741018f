/*
 * Plain JUnit checks, with no Android runtime, on the music model: note naming and indexing,
 * snapping frequencies to keys, interval spelling, random interval generation, and naming vocal
 * registers. PianoNote numbers the keys 0 (A0) to 87 (C8), and anything outside that range reads
 * as "???" or -1. FrecuencyAlgorithms.calculateFrequencyOfIndex uses an index nine higher for the
 * same key. The interval and generator tests repeat their random draws many times so that their
 * checks hold for many generated notes.
 */
package software.belbetra.uagrm.root.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.music.tests.GeneradorDeIntervalos;
import software.belbetra.uagrm.root.recording.algorithms.FrecuencyAlgorithms;
import software.belbetra.uagrm.root.recording.models.RecordedNote;

public class MusicRulesTest {

    @Test
    public void pianoKeysAreNamedFromTheirIndexAndIndexedFromTheirName() {
        // Key 39 is C4, shown as "Do4" in its pretty form, and it has three spellings, ordered
        // from the letter below to the letter above.
        PianoNote c4 = new PianoNote(39);
        assertEquals("C4 4 Do4", c4.getName() + " " + c4.getOctave() + " " + c4.getPrettyName());
        assertArrayEquals(new String[]{"B#3", "C4", "Dbb4"}, c4.getNames());
        assertArrayEquals(new String[]{"A##3", "B3", "Cb4"}, new PianoNote(38).getNames());
        assertEquals("Si♭4", new PianoNote(49).getPrettyName());
        // Keys 0 and 87 are the ends of the range; 88 and -1 both give "???".
        assertEquals("A0 C8 ??? ???", new PianoNote(0).getName() + " " + new PianoNote(87).getName() + " "
                + new PianoNote(88).getName() + " " + new PianoNote(-1).getName());

        assertEquals(40, new PianoNote("C#4").getIndex());
        assertEquals(42, new PianoNote("Eb4").getIndex());
        assertEquals(0, new PianoNote("A0").getIndex());
        assertEquals(87, new PianoNote("C8").getIndex());
        // B# and B## belong to the octave above their digit, Cb and Cbb to the one below
        assertEquals("39 40 38 37 3 86", new PianoNote("B#3").getIndex() + " " + new PianoNote("B##3").getIndex() + " "
                + new PianoNote("Cb4").getIndex() + " " + new PianoNote("Cbb4").getIndex() + " "
                + new PianoNote("B#0").getIndex() + " " + new PianoNote("Cb8").getIndex());
        // no such letter, below A0, above C8
        assertEquals(-1, new PianoNote("H4").getIndex());
        // C0 and D8 spell pitches outside keys 0 to 87, so both give -1.
        assertEquals(-1, new PianoNote("C0").getIndex());
        assertEquals(-1, new PianoNote("D8").getIndex());

        // A frequency is matched only when it is exact: 440.0 gives key 48, and 441.0 gives -1.
        assertEquals(48, new PianoNote(440.0).getIndex());
        assertEquals(-1, new PianoNote(441.0).getIndex());
    }

    @Test
    public void recordedFrequenciesSnapToTheNearestKey() {
        // Steps up by 0.11% per pass from 27.5 Hz to 4186 Hz; at 440 Hz, for example, the expected
        // index is 12 × log2(1) + 48 = 48.
        for (double f = 27.5; f <= 4186; f *= 1.0011) {
            double semitones = 12 * Math.log(f / 440) / Math.log(2) + 48;
            assertEquals("at " + f + " Hz", Math.round(semitones), new RecordedNote(f).getIndex());
        }
        RecordedNote a4 = new RecordedNote(445);
        assertEquals("A4", a4.getNote() + a4.getOctave());
        // 445 Hz snaps to A4 and keeps its 5 Hz offset from 440.
        assertEquals(5, a4.getDifference(), 1e-9);
        assertEquals(-1, new RecordedNote(20).getIndex());
        assertEquals(-1, new RecordedNote(5000).getIndex());
        // Frequencies below the lowest key, above the highest, or negative all give -1.
        assertEquals(-1, new RecordedNote(-1).getIndex());
        // octaves change at C: B0 is key 2, C1 key 3
        assertEquals("B0 C1", new RecordedNote(30.87).getNote() + new RecordedNote(30.87).getOctave() + " "
                + new RecordedNote(32.70).getNote() + new RecordedNote(32.70).getOctave());
        // Index 57 here is the same A4 as PianoNote key 48, and 9 is A0 at 27.5 Hz.
        assertEquals(440, FrecuencyAlgorithms.calculateFrequencyOfIndex(57), 1e-9);
        assertEquals(27.5, FrecuencyAlgorithms.calculateFrequencyOfIndex(9), 1e-9);
    }

    @Test
    public void intervalsAreSpelledByLetterDistanceAndShownOnTheirKeys() {
        // Letter distance for each semitone count 0 to 12; for example, 4 semitones is 2 letters,
        // as C to E, and 12 is 7, which wraps to 0.
        int[] letterSteps = {0, 1, 1, 2, 2, 3, 3, 4, 5, 5, 6, 6, 7};
        String letters = "CDEFGAB";
        for (Intervalo.MODO modo : Intervalo.MODO.values()) {
            int direction = modo == Intervalo.MODO.Ascendente ? 1 : -1;
            for (int semitones = 0; semitones <= 12; semitones++) {
                // Each interval is drawn at random within 27 to 63, so 40 draws per size and
                // direction cover many starting notes.
                for (int i = 0; i < 40; i++) {
                    Intervalo intervalo = new Intervalo(modo, semitones, 27, 63);
                    String first = intervalo.getPrimeraNota().getPrettyAmericanName();
                    String second = intervalo.getSegundaNota().getPrettyAmericanName();
                    String shown = intervalo.getPrettyShortAmericanName();
                    // The key distance must equal the semitone count, negative when the interval
                    // descends.
                    assertEquals(shown, direction * semitones, TestHost.keyIndex(second) - TestHost.keyIndex(first));
                    // Adding 7 keeps the letter distance non-negative before the modulo, for
                    // either direction.
                    int steps = (7 + direction * (letters.indexOf(second.charAt(0)) - letters.indexOf(first.charAt(0)))) % 7;
                    // the G#/Ab key has no third spelling: it keeps its name when neither letter fits
                    boolean spellable = intervalo.getSegundaNota().getNames().length == 3 || "GA".indexOf(
                            letters.charAt((7 + letters.indexOf(first.charAt(0)) + direction * letterSteps[semitones]) % 7)) >= 0;
                    if (spellable) assertEquals(shown, letterSteps[semitones] % 7, steps);
                }
            }
        }
    }

    @Test
    public void intervalGeneratorKeepsBothNotesWithinTheRange() {
        // Sizes 13 and -1 give null.
        assertNull(GeneradorDeIntervalos.generarIntervaloAscendente(13));
        assertNull(GeneradorDeIntervalos.generarIntervaloAscendente(-1));
        // A fifth (5 semitones) does not fit between 40 and 44, so the result is null; an
        // ascending 4 fits only as 40 to 44.
        assertNull(GeneradorDeIntervalos.generarIntervaloDescendente(5, 40, 44));
        List<PianoNote> tight = GeneradorDeIntervalos.generarIntervaloAscendente(4, 40, 44);
        assertEquals("40 44", tight.get(0).getIndex() + " " + tight.get(1).getIndex());
        for (int i = 0; i < 200; i++) {
            List<PianoNote> down = GeneradorDeIntervalos.generarIntervaloDescendente(7, 27, 51);
            int high = down.get(0).getIndex();
            // A descending 7 needs its top note at 34 or above, since 27 + 7 = 34, and the bottom
            // note is always 7 below the top.
            assertTrue(high >= 34 && high <= 51 && down.get(1).getIndex() == high - 7);
        }
    }

    @Test
    public void registersAreNamedFromTheRangeGenderAndStage() {
        // The same gender and stage give different registers depending on the range: 30 to 49 is
        // Contratenor, while 30 to 44 is Tenor.
        assertEquals("Contratenor", RegistrosVocales.obtenerRegistro("Hombre", "Adultez", 30, 49));
        assertEquals("Tenor", RegistrosVocales.obtenerRegistro("Hombre", "Adultez", 30, 44));
        assertEquals("Bajo", RegistrosVocales.obtenerRegistro("Hombre", "Adultez", 21, 40));
        assertEquals("Baritono", RegistrosVocales.obtenerRegistro("Hombre", "Adolescencia", 22, 43));
        assertEquals("Soprano", RegistrosVocales.obtenerRegistro("Mujer", "Adultez", 39, 61));
        assertEquals("Contralto", RegistrosVocales.obtenerRegistro("Mujer", "Adultez", 35, 55));
        assertEquals("Mezzosoprano", RegistrosVocales.obtenerRegistro("Mujer", "Adultez", 36, 60));
        // a boy is named as a woman
        assertEquals("Contralto", RegistrosVocales.obtenerRegistro("Hombre", "Niñez", 35, 50));
    }
}
