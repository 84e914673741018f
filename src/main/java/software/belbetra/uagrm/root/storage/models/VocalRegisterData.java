package software.belbetra.uagrm.root.storage.models;

/**
 * The user's vocal range as piano key indices, and the name of the register it falls in.
 */
public class VocalRegisterData {

    private int minNote;
    private int maxNote;
    private String registro;

    public VocalRegisterData(int minNote, int maxNote, String registro) {
        this.minNote = minNote;
        this.maxNote = maxNote;
        this.registro = registro;
    }

    public int getMinNote() {
        return minNote;
    }

    public int getMaxNote() {
        return maxNote;
    }

    public String getRegistro() {
        return registro;
    }
}
