/*
 * Holds the notes gathered from one recording, in insertion order, with a status that stays
 * DESCONOCIDO until setEstado is called. Index-based access checks bounds instead of throwing.
 */
package software.belbetra.uagrm.root.recording;

import java.util.LinkedList;
import java.util.List;

import software.belbetra.uagrm.root.recording.models.RecordedNote;

public class RecordingResult {

    private List<RecordedNote> recordedNotes = new LinkedList<>();

    private ESTADO estado = ESTADO.DESCONOCIDO;

    public ESTADO getEstado() {
        return estado;
    }

    public void setEstado(ESTADO estado) {
        this.estado = estado;
    }

    public void addNote(RecordedNote recordedNote) {
        recordedNotes.add(recordedNote);
    }

    public List<RecordedNote> getRecordedNotes() {
        return recordedNotes;
    }

    public void setRecordedNotes(List<RecordedNote> recordedNotes) {
        this.recordedNotes = recordedNotes;
    }

    /**
     * Returns null rather than throwing for an index outside 0..size-1, so callers must check the
     * result.
     */
    public RecordedNote getNote(int index) {
        if(index >= 0 && index < recordedNotes.size()) {
            return recordedNotes.get(index);
        } else {
            return null;
        }
    }

    /**
     * An out-of-range index is ignored without any signal, and the list never grows here; only
     * addNote appends.
     */
    public void setNotes(int index, RecordedNote recordedNote) {
        if(index >= 0 && index < recordedNotes.size()) {
            recordedNotes.set(index, recordedNote);
        }
    }

    public enum ESTADO {
        DESCONOCIDO, OK, NUNCA_CANTO, CANTO_EXCESIVO, INCOMPLETO, RUIDOS_INTERMINTENTES
    }
}
