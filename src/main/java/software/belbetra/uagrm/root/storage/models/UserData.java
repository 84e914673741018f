package software.belbetra.uagrm.root.storage.models;

/**
 * The user's profile. gender and stage hold the spinner strings of RegisterActivity.
 */
public class UserData {

    private String name;
    private String gender;
    private String stage;

    public UserData(String name, String gender, String stage) {
        this.name = name;
        this.gender = gender;
        this.stage = stage;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getStage() {
        return stage;
    }
}
