/*
 * Stores and reads back the user profile, microphone calibration, vocal range and rhythm settings
 * in a private SharedPreferences file named user_session. Each save writes all fields of one model
 * through one editor and applies it. Each get checks one marker key and returns null when it is
 * absent; otherwise it rebuilds the model from the stored values.
 */
package software.belbetra.uagrm.root.storage.session;

import android.content.Context;
import android.content.SharedPreferences;

import software.belbetra.uagrm.root.storage.models.AudioRecordData;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.models.UserData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;

/**
 * Keeps the profile and the calibration results in the app's SharedPreferences. Each get returns
 * null until its data has been saved once; saving again replaces it.
 */
public class SharedPreferenceManager {

    private static final String PREFERENCES_NAME = "user_session";

    /**
     * These key names are what the stored file holds. Renaming one makes previously saved data
     * unreachable.
     */
    private static final String USER_NAME = "user_name";
    private static final String USER_GENDER = "user_gender";
    private static final String USER_STAGE = "user_stage";
    private static final String NOTES_PER_SECOND = "notes_per_second";
    private static final String MIN_NOTE = "min_note";
    private static final String MAX_NOTE = "max_note";
    private static final String REGISTRO = "registro";
    private static final String RHYTHM_MODE = "rhythm_mode";
    private static final String RHYTHM_DELAY = "rhythm_delay";

    private final SharedPreferences preferences;

    private SharedPreferenceManager(Context context) {
        // Going through the application context means no activity is referenced by this object.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The preferences are looked up through the given context on every call, so no context is
     * kept beyond the returned object.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        // Every call builds a new object, but all of them read and write the same preferences
        // file.
        return new SharedPreferenceManager(context);
    }

    public void saveUserData(UserData userData) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new values at once.
        preferences.edit()
                .putString(USER_NAME, userData.getName())
                .putString(USER_GENDER, userData.getGender())
                .putString(USER_STAGE, userData.getStage())
                .apply();
    }

    public UserData getUserData() {
        // Only the name key is checked, so gender and stage can still come back null.
        if (!preferences.contains(USER_NAME)) return null;
        return new UserData(preferences.getString(USER_NAME, null),
                preferences.getString(USER_GENDER, null),
                preferences.getString(USER_STAGE, null));
    }

    public void saveAudioRecordData(AudioRecordData audioRecordData) {
        preferences.edit().putFloat(NOTES_PER_SECOND, audioRecordData.getNotesPerSecond()).apply();
    }

    public AudioRecordData getAudioRecordData() {
        if (!preferences.contains(NOTES_PER_SECOND)) return null;
        // The default 0 is not reached, because the key was checked just above.
        return new AudioRecordData(preferences.getFloat(NOTES_PER_SECOND, 0));
    }

    public void saveVocalRegisterData(VocalRegisterData vocalRegisterData) {
        preferences.edit()
                .putInt(MIN_NOTE, vocalRegisterData.getMinNote())
                .putInt(MAX_NOTE, vocalRegisterData.getMaxNote())
                .putString(REGISTRO, vocalRegisterData.getRegistro())
                .apply();
    }

    public VocalRegisterData getVocalRegisterData() {
        // REGISTRO is the marker. The notes fall back to 0 only if REGISTRO is present while they
        // are missing.
        if (!preferences.contains(REGISTRO)) return null;
        return new VocalRegisterData(preferences.getInt(MIN_NOTE, 0),
                preferences.getInt(MAX_NOTE, 0),
                preferences.getString(REGISTRO, null));
    }

    public void saveRhythmPreferencesData(RhythmPreferenceData rhythmPreferenceData) {
        preferences.edit()
                .putInt(RHYTHM_MODE, rhythmPreferenceData.getMode())
                .putLong(RHYTHM_DELAY, rhythmPreferenceData.getDelay())
                .apply();
    }

    public RhythmPreferenceData getRhythmPreferencesData() {
        // The mode is the marker, so a stored mode without a delay reads the delay as 0.
        if (!preferences.contains(RHYTHM_MODE)) return null;
        return new RhythmPreferenceData(preferences.getInt(RHYTHM_MODE, 0), preferences.getLong(RHYTHM_DELAY, 0));
    }
}
