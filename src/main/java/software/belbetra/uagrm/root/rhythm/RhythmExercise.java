package software.belbetra.uagrm.root.rhythm;

/**
 * A rhythm exercise: its notes in order, starting on the first beat after the count-in.
 */
public class RhythmExercise {

    private String title;
    private String description;
    private NoteValues[] values;

    public RhythmExercise(String title, String description, NoteValues... values) {
        this.title = title;
        this.description = description;
        this.values = values;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public NoteValues[] getValues() {
        return values;
    }
}
