package software.belbetra.uagrm.root.storage.models;

/**
 * Result of the microphone calibration: how many recorded samples (buffers) fit in one second.
 */
public class AudioRecordData {

    private float notesPerSecond;

    public AudioRecordData(float notesPerSecond) {
        this.notesPerSecond = notesPerSecond;
    }

    public float getNotesPerSecond() {
        return notesPerSecond;
    }
}
