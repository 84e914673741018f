/*
 * Callback through which NotesRecorder hands over a finished recording; the result may be null.
 */
package software.belbetra.uagrm.root.recording;

public interface IRecordingResultHandler {
    public void onRecorded(RecordingResult recordingResult);
}
