/*
 * Represents one piano key by an index where 0 is A in octave 0. A note can be built from a
 * spelled name such as "C#4", from a frequency, or from the index itself. Each constructor fills
 * the same fields: index, octave, a frequency looked up in NoteConstants.PIANO_NOTE_FREQUENCIES, a
 * current name, and every enharmonic spelling of the key with its octave. Input that a
 * constructor's check rejects yields the UNKNOWN_* values and an empty spelling list instead of an
 * exception.
 */
package software.belbetra.uagrm.root.music;

import java.util.Arrays;

public class PianoNote {
    private static final String DOUBLE_FLAT = "𝄫";
    private static final String DOUBLE_SHARP = "𝄪";
    private static final String FLAT = "♭";
    private static final String SHARP = "♯";
    public static final double UNKNOWN_FREQ = 25;
    public static final int UNKNOWN_INDEX = -1;
    public static final String UNKNOWN_NAME = "???";
    public static final int UNKNOWN_OCTAVE = -1;
    /**
     * Default spelling for each semitone of an octave, starting at C. It is used when a note is
     * built from a frequency or an index.
     */
    private static final String[] NOTES_NAMES = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};
    private static final String[] BASIC_NOTES_NAMES = {"C", "D", "E", "F", "G", "A", "B"};
    /**
     * Row i holds every spelling of the semitone i above C. Rows 0, 1, 10 and 11 are special-cased
     * because their first or last spelling is written in a neighbouring octave.
     */
    private static final String[][] NOTES_ALL_NAMES = {
            {"B#", "C", "Dbb"}, //0
            {"B##", "C#", "Db"},//1
            {"C##", "D", "Ebb"},//2
            {"D#", "Eb", "Fbb"},//3
            {"D##", "E", "Fb"}, //4
            {"E#", "F", "Gbb"}, //5
            {"E##", "F#", "Gb"},//6
            {"F##", "G", "Abb"},//7
            {"G#", "Ab"}, //8
            {"G##", "A", "Bbb"},//9
            {"A#", "Bb", "Cbb"},//10
            {"A##", "B", "Cb"}};//11
    /**
     * Key number, computed as octave*12 + offset - 9; for example, C4 is 4*12 + 0 - 9 = 39.
     */
    private int index;
    private int octave;
    private double frequency;
    private String name;
    private String[] names; //todos los nombres de una nota tecla

    /**
     * A null or malformed name fails validatePianoKeyName, because both validators catch their own
     * exceptions and return null. The note then comes out unknown rather than throwing.
     */
    public PianoNote(String name) {
        if (validatePianoKeyName(name)) {
            this.name = name;
            String stringOctave = validateOctaveOfName(name);
            octave = Integer.parseInt(stringOctave);
            String simpleName = validateNameOfNote(name);
            int indexInOctave = getIndexInOctaveForName(simpleName);
            // B# and B## (rows 0 and 1) sound in the octave above their digit, Cb and Cbb (rows 10
            // and 11) in the one below, as generarArregloDeNombres spells them: "B#3" is C4.
            if (simpleName.startsWith("B") && indexInOctave <= 1) indexInOctave += 12;
            if (simpleName.startsWith("C") && indexInOctave >= 10) indexInOctave -= 12;
            // Example: "Db4" is row 1, so 4*12 + 1 - 9 = 40. "Cb4" is row 11 - 12 = -1, so 38, the
            // same key as B3.
            index = calculateIndex(indexInOctave, octave);
            frequency = NoteConstants.PIANO_NOTE_FREQUENCIES[index];
            names = getNamesForIndex(index);
        } else {
            index = UNKNOWN_INDEX;
            octave = UNKNOWN_OCTAVE;
            frequency = UNKNOWN_FREQ;
            name = UNKNOWN_NAME;
            names = new String[]{};
        }
    }

    public PianoNote(double frequency) {
        // Arrays.binarySearch needs the table sorted ascending and matches only an exactly equal
        // double. A frequency that differs from the table value in any decimal is therefore
        // unknown.
        index = Arrays.binarySearch(NoteConstants.PIANO_NOTE_FREQUENCIES, frequency);
        // binarySearch returns a negative insertion point when the frequency is not found
        if (index < 0) {
            index = UNKNOWN_INDEX;
            octave = UNKNOWN_OCTAVE;
            this.frequency = UNKNOWN_FREQ;
            name = UNKNOWN_NAME;
            names = new String[]{};
        } else {
            this.frequency = NoteConstants.PIANO_NOTE_FREQUENCIES[index];
            octave = getOctaveForIndex(index);
            // Takes the default spelling from NOTES_NAMES; for example, index 1 becomes "Bb0".
            name = getNameForIndex(index);
            names = getNamesForIndex(index);
        }
    }

    public PianoNote(int index) {
        if (esIndiceDeTeclaPiano(index)) {
            this.index = index;
            frequency = NoteConstants.PIANO_NOTE_FREQUENCIES[index];
            octave = getOctaveForIndex(index);
            name = getNameForIndex(index);
            names = getNamesForIndex(index);
        } else {
            this.index = UNKNOWN_INDEX;
            octave = UNKNOWN_OCTAVE;
            frequency = UNKNOWN_FREQ;
            name = UNKNOWN_NAME;
            names = new String[]{};
        }
    }

    public String[] getNames() {
        return names;
    }

    public String getName() {
        return name;
    }

    public double getFrequency() {
        return frequency;
    }

    public int getIndex() {
        return index;
    }

    public int getOctave() {
        return octave;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String[] getNamesForIndex(int index) {
        int indexInOctave = getIndexInOctaveForIndex(index);
        int octave = getOctaveForIndex(index);
        return generarArregloDeNombres(indexInOctave, octave);
    }

    /**
     * Appends octave digits so every spelling names the same key. B# and B## belong to the octave
     * below, and Cbb and Cb to the octave above. Index 39 gives {"B#3", "C4", "Dbb4"}, and index
     * 38 gives {"A##3", "B3", "Cb4"}. The two-name row 8 goes through the default loop.
     */
    private String[] generarArregloDeNombres(int indexInOctave, int octave) {
        String[] result;
        if (indexInOctave != UNKNOWN_INDEX && octave != UNKNOWN_OCTAVE) {
            result = clonarVectorDeNombres(indexInOctave);
            switch (indexInOctave) {
                case 0:
                case 1:
                    result[0] = result[0] + (octave - 1);
                    result[1] = result[1] + (octave);
                    result[2] = result[2] + (octave);
                    break;
                case 10:
                case 11:
                    result[0] = result[0] + (octave);
                    result[1] = result[1] + (octave);
                    result[2] = result[2] + (octave + 1);
                    break;
                default:
                    for (int i = 0; i < result.length; i++) {
                        result[i] = result[i] + octave;
                    }
                    break;
            }
        } else {
            result = new String[]{};
        }
        return result;
    }

    /**
     * Copies the row so that appending octave digits does not alter the shared static table.
     */
    private String[] clonarVectorDeNombres(int indexInOctave) {
        String[] result = new String[NOTES_ALL_NAMES[indexInOctave].length];
        for (int i = 0; i < result.length; i++) {
            result[i] = NOTES_ALL_NAMES[indexInOctave][i];
        }
        return result;
    }

    private String getNameForIndex(int mIndex) {
        int indexInOctave = getIndexInOctaveForIndex(mIndex);
        return NOTES_NAMES[indexInOctave] + getOctaveForIndex(mIndex);
    }

    private int calculateIndex(int indexInOctave, int octave) {
        return (octave * 12) + indexInOctave - 9;
    }

    private int getIndexInOctaveForName(String simpleName) {
        for (int i = 0; i < NOTES_ALL_NAMES.length; i++) {
            for (String noteName : NOTES_ALL_NAMES[i]) {
                if (simpleName.equals(noteName))
                    return i;
            }
        }
        return -1;
    }

    /**
     * The inverse of calculateIndex: adding 9 moves index 0 to offset 9 of octave 0. Index 39
     * gives 48/12 = 4 and 48%12 = 0, which is C4.
     */
    private int getOctaveForIndex(int index) {
        return esIndiceDeTeclaPiano(index) ? ((index + 9) / 12) : UNKNOWN_OCTAVE;
    }

    private int getIndexInOctaveForIndex(int index) {
        return esIndiceDeTeclaPiano(index) ? ((index + 9) % 12) : UNKNOWN_INDEX;
    }

    private boolean validatePianoKeyName(String cad) {
        String nameOfNote = validateNameOfNote(cad);
        String stringOctave = validateOctaveOfName(cad);
        return (stringOctave != null) && (nameOfNote != null);
    }

    /**
     * Treats everything but the last character as the spelling, so only single-digit octaves pass;
     * "C10" leaves "C1", which is no spelling. The match is case-sensitive. A null or empty input
     * throws inside the try and becomes null.
     */
    private String validateNameOfNote(String cad) {
        try {
            String s;
            s = cad.substring(0, cad.length() - 1);
            for (String[] nombresDeNota : NOTES_ALL_NAMES) {
                for (String nombreDeNota : nombresDeNota) {
                    if (s.equals(nombreDeNota)) {
                        return s;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the octave digit as a string, or null. The digit must be the last character. Octaves
     * 0 and 8 accept only the listed spellings, which keeps the computed index between 0 (A0) and
     * 87 (C8 or Dbb8).
     */
    private String validateOctaveOfName(String cad) {
        String s = null;
        try {
            int positionOfNumber = getPositionOfNumber(cad);
            if (positionOfNumber != -1 && positionOfNumber == cad.length() - 1) {
                char charOctave = cad.charAt(positionOfNumber);
                switch (charOctave) {
                    case '0':
                        s = validateNamesWithOctave0(cad, positionOfNumber);
                        break;
                    case '8':
                        s = validateNamesWithOctave8(cad, positionOfNumber);
                        break;
                    default:
                        s = cad.substring(positionOfNumber);
                        break;
                }
            }
        } catch (Exception e) {
        }
        return s;
    }

    private String validateNamesWithOctave0(String cad, int positionOfNumber) {
        String name = cad.substring(0, positionOfNumber);
        return (name.equals("G##") ||
                name.equals("A") ||
                name.equals("Bbb") ||
                name.equals("A#") ||
                name.equals("Bb") ||
                name.equals("A##") ||
                name.equals("B") ||
                name.equals("B#") ||
                name.equals("B##")) ? cad.substring(positionOfNumber) : null;
    }

    private String validateNamesWithOctave8(String cad, int positionOfNumber) {
        String name = cad.substring(0, positionOfNumber);
        return (name.equals("Cbb") ||
                name.equals("Cb") ||
                name.equals("C") ||
                name.equals("Dbb")) ? cad.substring(positionOfNumber) : null;
    }

    /**
     * Tries '0' to '8' in that order, so it returns the position of the lowest digit present, not
     * the leftmost one. '9' is never searched, so a name ending in 9 is rejected.
     */
    private int getPositionOfNumber(String cad) {
        for (char number = '0'; number <= '8'; number++) {
            int indexOf = cad.indexOf(number);
            if (indexOf != -1)
                return indexOf;
        }
        return -1;
    }

    private boolean esIndiceDeTeclaPiano(int index) {
        return index >= 0 && index < NoteConstants.PIANO_NOTE_FREQUENCIES.length;
    }

    /**
     * Equality is by key only: different spellings such as "C#4" and "Db4" are equal, and all
     * unknown notes share index -1.
     */
    @Override
    public boolean equals(Object obj) {
        PianoNote other = (PianoNote) obj;
        return other.index == this.index;
    }

    @Override
    public String toString() {
        return "{Name: " + getPrettyAmericanName() + ", index: " + index + "}";
    }

    /**
     * Letter from the first character, accidental from the middle, and octave from the last
     * character, so a respelled key keeps its spelling's octave (B#3, not B#4, for C4). Any
     * unrecognised accidental text is dropped.
     */
    public String getPrettyAmericanName() {
        String note = name.substring(0, 1);
        String alteration = name.substring(1, name.length() - 1);
        String prettyAlteration = "";
        if (alteration.isEmpty())
            prettyAlteration = "";
        else if (alteration.equals("#"))
            prettyAlteration = SHARP;
        else if (alteration.equals("b"))
            prettyAlteration = FLAT;
        else if (alteration.equals("##"))
            prettyAlteration = DOUBLE_SHARP;
        else if (alteration.equals("bb"))
            prettyAlteration = DOUBLE_FLAT;

        return note + prettyAlteration + name.substring(name.length() - 1);
    }

    /**
     * Same parsing as getPrettyAmericanName, with the letter replaced by its solfège syllable; for
     * example, "Eb4" becomes "Mi♭4".
     */
    public String getPrettyName() {
        String americanNote = name.substring(0, 1);
        String note = getNormalName(americanNote);
        String alteration = name.substring(1, name.length() - 1);
        String prettyAlteration = "";
        if (alteration.isEmpty())
            prettyAlteration = "";
        else if (alteration.equals("#"))
            prettyAlteration = SHARP;
        else if (alteration.equals("b"))
            prettyAlteration = FLAT;
        else if (alteration.equals("##"))
            prettyAlteration = DOUBLE_SHARP;
        else if (alteration.equals("bb"))
            prettyAlteration = DOUBLE_FLAT;

        return note + prettyAlteration + name.substring(name.length() - 1);
    }

    private String getNormalName(String cad) {
        return cad.equals("A") ? "La" :
                cad.equals("B") ? "Si" :
                        cad.equals("C") ? "Do" :
                                cad.equals("D") ? "Re" :
                                        cad.equals("E") ? "Mi" :
                                                cad.equals("F") ? "Fa" :
                                                        cad.equals("G") ? "Sol" : UNKNOWN_NAME;
    }
}
