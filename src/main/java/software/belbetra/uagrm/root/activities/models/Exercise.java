/*
 * Carries one exercise-list entry (title, description, score text and catalogue index) as a
 * Parcelable so it can travel between screens. writeToParcel writes the four fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package software.belbetra.uagrm.root.activities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an exercise list. It travels to the exercise screen in an Intent extra, and type is
 * the exercise's index in its catalogue.
 */
public class Exercise implements Parcelable {

    private String title;
    private String description;
    private String score;
    private int type;

    public Exercise() {
    }

    public Exercise(String title, String description, String score, int type) {
        this.title = title;
        this.description = description;
        this.score = score;
        this.type = type;
    }

    /**
     * Reads three strings and then an int in exactly the order writeToParcel writes them. Changing
     * one side without the other swaps fields or misreads the int.
     */
    protected Exercise(Parcel in) {
        title = in.readString();
        description = in.readString();
        score = in.readString();
        type = in.readInt();
    }

    /**
     * Android calls this to rebuild the object when the extra is read back from an Intent.
     */
    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel in) {
            return new Exercise(in);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(score);
        dest.writeInt(type);
    }
}
