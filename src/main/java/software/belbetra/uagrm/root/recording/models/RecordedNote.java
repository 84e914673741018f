/*
 * Turns a measured frequency into the nearest piano key and keeps both, along with the key's
 * neighbours, name, octave and the gap between them. The constructors and changeTo store the
 * measured value in actualFrequency and pass it to init. For an in-range frequency, init gets a
 * key index from FrecuencyAlgorithms.searchForIndexNote and fills every derived field from
 * NoteConstants.PIANO_NOTE_FREQUENCIES; frequencies outside the piano range skip the search and
 * get the unknown markers instead. toJSON and fromJSON copy the same eight fields by name, so a
 * stored note can be rebuilt without recomputing.
 */
package software.belbetra.uagrm.root.recording.models;

import java.io.Serializable;

import org.json.JSONObject;

import software.belbetra.uagrm.root.music.NoteConstants;
import software.belbetra.uagrm.root.recording.algorithms.FrecuencyAlgorithms;

public class RecordedNote implements Serializable {

    public static final String SHARP = "\u266F";
    public static final String C_SHARP = "C" + SHARP;
    public static final String D_SHARP = "D" + SHARP;
    public static final String F_SHARP = "F" + SHARP;
    public static final String G_SHARP = "G" + SHARP;
    public static final String A_SHARP = "A" + SHARP;

    public static final String FLAT = "\u266D";
    public static final String D_FLAT = "D" + FLAT;
    public static final String E_FLAT = "E" + FLAT;
    public static final String G_FLAT = "G" + FLAT;
    public static final String A_FLAT = "A" + FLAT;
    public static final String B_FLAT = "B" + FLAT;

    public static final String C = "C";
    public static final String D = "D";
    public static final String E = "E";
    public static final String F = "F";
    public static final String G = "G";
    public static final String A = "A";
    public static final String B = "B";

    public static final String UNKNOWN_NOTE = "";

    public static final int UNKNOWN_OCTAVE = -1;
    public static final double UNKNOWN_FREQUENCY = -1;

    public static final double FREQUENCY_A_0 = 27.50;
    public static final double FREQUENCY_C_8 = 4186.01;

    public static final double FREQUENCY_PIANO_KEY_1 = FREQUENCY_A_0;
    public static final double FREQUENCY_A_4         = 440.000;
    public static final double FREQUENCY_PIANO_KEY_88 = FREQUENCY_C_8;

    public static final double FREQUENCY_FIRST_PIANO_KEY = FREQUENCY_A_0; //A0
    public static final double FREQUENCY_MIDDLE_C        = 261.626;       //C4  (Middle C)

    public static final double FREQUENCY_C_4 = FREQUENCY_MIDDLE_C;

    public static final double FREQUENCY_C_SHARP_4 = 277.183;
    public static final double FREQUENCY_D_FLAT_4  = 277.183;
    public static final double FREQUENCY_D_4       = 293.665;
    public static final double FREQUENCY_D_SHARP_4 = 311.127;
    public static final double FREQUENCY_E_4       = 329.628;
    public static final double FREQUENCY_E_FLAT_4  = 311.127;
    public static final double FREQUENCY_F_4       = 349.228;
    public static final double FREQUENCY_F_SHARP_4 = 369.994;
    public static final double FREQUENCY_G_FLAT_4  = 369.994;
    public static final double FREQUENCY_G_4       = 391.995;
    public static final double FREQUENCY_G_SHARP_4 = 415.305;
    public static final double FREQUENCY_A_FLAT_4  = 415.305;
    public static final double FREQUENCY_A_SHARP_4 = 466.164;
    public static final double FREQUENCY_B_FLAT_4  = 466.164;
    public static final double FREQUENCY_B_4       = 493.883;

    public static final String[] C_TO_B_NOTES = {C, C_SHARP, D, D_SHARP, E, F, F_SHARP, G, G_SHARP, A, A_SHARP, B};
    /**
     * Starts at A to suit getNoteFromIndex, which picks entries by index modulo 12: index 0 is A,
     * index 3 is C and index 40 is C_SHARP.
     */
    public static final String[] NOTES_NAMES = {A, A_SHARP, B, C, C_SHARP, D, D_SHARP, E, F, F_SHARP, G, G_SHARP};

    public static final double DEFAULT_FREQUENCY = 440.0;
    public static final double FREQUENCY_LAST_PIANO_KEY = FREQUENCY_C_8;



    private String note;
    /**
     * Table frequency of the matched key, or UNKNOWN_FREQUENCY (-1) out of range; the raw input is
     * kept separately in actualFrequency.
     */
    private double frequency;
    private double actualFrequency;
    private int octave;
    /**
     * actualFrequency minus frequency, so it is positive when the input lies above the matched
     * key; setDifference changes it only until init runs again.
     */
    private double difference;
    private double noteBelowFrequency;
    private double noteAboveFrequency;
    /**
     * Position in NoteConstants.PIANO_NOTE_FREQUENCIES, or -1 when the frequency fell outside the
     * piano range.
     */
    private int index;

    public RecordedNote(double frequency) {
        this.actualFrequency = frequency;
        init(this.actualFrequency);
    }

    /**
     * With hard false nothing is derived: note stays null and octave, index, frequency and
     * difference stay 0 until calcInfo or changeTo runs init.
     */
    public RecordedNote(double frequency, boolean hard) {
        this.actualFrequency = frequency;
        if(hard) init(this.actualFrequency);
    }

    /**
     * Copies the stored values without calling init, so the copy matches the source even when its
     * fields came from fromJSON or setDifference.
     */
    public RecordedNote(RecordedNote recordedNote) {
        this.note = recordedNote.getNote();
        this.frequency = recordedNote.getFrequency();
        this.actualFrequency = recordedNote.getActualFrequency();
        this.octave = recordedNote.getOctave();
        this.difference = recordedNote.getDifference();
        this.noteBelowFrequency = recordedNote.getNoteBelowFrequency();
        this.noteAboveFrequency = recordedNote.getNoteAboveFrequency();
        this.index = recordedNote.getIndex();
    }

    /**
     * Recomputes every derived field from actualFrequency, for instance after the hard=false
     * constructor or fromJSON.
     */
    public void calcInfo() {
        init(this.actualFrequency);
    }

    public void changeTo(double frequency) {
        this.actualFrequency = frequency;
        init(this.actualFrequency);
    }

    private void init(double frequency) {
        // Both bounds are inclusive: 27.50 and 4186.01 themselves count as piano frequencies and
        // go through the search.
        if (frequency < FREQUENCY_FIRST_PIANO_KEY || frequency > FREQUENCY_LAST_PIANO_KEY) {
            this.frequency = UNKNOWN_FREQUENCY;
            this.octave = UNKNOWN_OCTAVE;
            this.note = UNKNOWN_NOTE;
            // Above the highest key there is no note above.
            this.noteAboveFrequency = frequency > FREQUENCY_LAST_PIANO_KEY ? UNKNOWN_FREQUENCY : 29.1352;
            // Neither out-of-range side records a key below, and index -1 marks the note as
            // unmatched.
            this.noteBelowFrequency = UNKNOWN_FREQUENCY;
            this.index = -1;
        } else {
            this.index = FrecuencyAlgorithms.searchForIndexNote(this.actualFrequency);
            this.frequency = NoteConstants.PIANO_NOTE_FREQUENCIES[this.index];
            // At the first or last index the missing neighbour is UNKNOWN_FREQUENCY, so no older
            // value survives changeTo.
            if((this.index - 1) >= 0) {
                this.noteBelowFrequency = NoteConstants.PIANO_NOTE_FREQUENCIES[this.index - 1];
            } else {
                this.noteBelowFrequency = UNKNOWN_FREQUENCY;
            }

            if((this.index + 1) < NoteConstants.PIANO_NOTE_FREQUENCIES.length) {
                this.noteAboveFrequency = NoteConstants.PIANO_NOTE_FREQUENCIES[this.index + 1];
            } else {
                this.noteAboveFrequency = UNKNOWN_FREQUENCY;
            }
            this.note = getNoteFromIndex(this.index);
            this.octave = getOctaveFromIndex(this.index);

        }
        // Runs for both branches; out of range frequency is -1, so an input of 20.0 gives a
        // difference of 21.0.
        this.difference = this.actualFrequency - this.frequency;
    }

    private int getOctaveFromIndex(int index) {
        int octave;
        // Octave numbers rise at each C, which NOTES_NAMES places at index 3 modulo 12: indices
        // 0..2 are octave 0, 3..14 octave 1, 39..50 octave 4 (index 39 is C4), and 87 onward
        // octave 8.
        if (index < 3) octave = 0;
        else if(index < 15) octave = 1;
        else if(index < 27) octave = 2;
        else if(index < 39) octave = 3;
        else if(index < 51) octave = 4;
        else if(index < 63) octave = 5;
        else if(index < 75) octave = 6;
        else if(index < 87) octave = 7;
        else octave = 8;

        return octave;
    }

    private String getNoteFromIndex(int index) {
        // For a non-negative index both branches pick the same entry, NOTES_NAMES[index % 12].
        return index < 12 ? NOTES_NAMES[index] : NOTES_NAMES[index % 12];
    }

    public String getNote() {
        return note;
    }

    public double getFrequency() {
        return frequency;
    }

    public double getActualFrequency() {
        return actualFrequency;
    }

    public int getOctave() {
        return octave;
    }

    public double getDifference() {
        return difference;
    }

    public void setDifference(double difference) {
        this.difference = difference;
    }

    public double getNoteBelowFrequency() {
        return noteBelowFrequency;
    }

    public double getNoteAboveFrequency() {
        return noteAboveFrequency;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Only keys present in obj overwrite fields, and absent ones keep their current values.
     * Nothing is recomputed, so note, octave and index are taken as stored. The first getter that
     * throws, such as one reading a non-numeric frequency, is logged and ends the read, leaving
     * the fields assigned before it changed.
     */
    public void fromJSON(JSONObject obj) {
        try {
            if(obj.has("note")) {
                this.note = obj.getString("note");
            }

            if(obj.has("frequency")) {
                this.frequency = obj.getDouble("frequency");
            }

            if(obj.has("actualFrequency")) {
                this.actualFrequency = obj.getDouble("actualFrequency");
            }

            if(obj.has("octave")) {
                this.octave = obj.getInt("octave");
            }

            if(obj.has("difference")) {
                this.difference = obj.getDouble("difference");
            }

            if(obj.has("noteBelowFrequency")) {
                this.noteBelowFrequency = obj.getDouble("noteBelowFrequency");
            }

            if(obj.has("noteAboveFrequency")) {
                this.noteAboveFrequency = obj.getDouble("noteAboveFrequency");
            }

            if(obj.has("index")) {
                this.index = obj.getInt("index");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if building the object throws; toJSONString relies on that to fall back to
     * toString.
     */
    public JSONObject toJSON() {
        JSONObject object = null;
        try {
            object = new JSONObject();

            object.put("note", this.note);
            object.put("frequency", this.frequency);
            object.put("actualFrequency", this.actualFrequency);
            object.put("octave", this.octave);
            object.put("difference", this.difference);
            object.put("noteBelowFrequency", this.noteBelowFrequency);
            object.put("noteAboveFrequency", this.noteAboveFrequency);
            object.put("index", this.index);
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    public String toJSONString() {
        JSONObject obj = toJSON();
        return obj != null ? obj.toString() : this.toString();
    }

    @Override
    public String toString() {
        // Note and octave are joined with no separator, so C with octave 4 prints as C4.
        return "RecordedNote{Note: " + note + octave + ", Index: " + index + ", Freq: " +  frequency + ", ActualFreq: " + actualFrequency + "}";
    }
}
