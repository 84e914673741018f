/*
 * Checks the profile form and the launch routing, both from RegisterActivity. An empty name is
 * refused; a filled form is saved and leads on to the microphone check. When launched,
 * RegisterActivity forwards to the first setup step whose data is not yet stored. When opened from
 * the home menu, it shows the saved profile and forwards nowhere. The tests share one preference
 * store obtained from the application context.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.storage.models.AudioRecordData;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.models.UserData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The application context is shared by the store and the launcher lookup.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferenceManager store = SharedPreferenceManager.getInstance(context);

    /**
     * Starts RegisterActivity with the package's launcher intent, the same way a launch from the
     * home screen would.
     */
    private Activity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(RegisterActivity.class, launcher).setup().get();
    }

    @Test
    public void profileFormRefusesAnEmptyNameAndStoresAFilledOne() {
        Activity form = launch();
        EditText name = form.findViewById(R.id.name);
        // Submitting with an empty name must set an error on the field and save nothing.
        form.findViewById(R.id.register).performClick();
        assertEquals("Por favor ingrese el Nombre", name.getError().toString());
        // Assumes nothing has been saved yet when this test starts.
        assertNull(store.getUserData());

        name.setText("Ana");
        ((Spinner) form.findViewById(R.id.gender)).setSelection(1);
        ((Spinner) form.findViewById(R.id.stage)).setSelection(2);
        form.findViewById(R.id.register).performClick();

        UserData user = store.getUserData();
        assertEquals("Ana Mujer Adultez", user.getName() + " " + user.getGender() + " " + user.getStage());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MicrophoneActivity.class.getName(), next.getComponent().getClassName());
        // The first setup step after the profile is the microphone check, opened with "modo" 0.
        assertEquals(0, next.getIntExtra("modo", -1));
    }

    @Test
    public void launchingGoesOnToTheFirstStepNotDone() {
        store.saveUserData(new UserData("Ana", "Mujer", "Adultez"));
        assertEquals(MicrophoneActivity.class.getName(), nextAfterLaunch());
        store.saveAudioRecordData(new AudioRecordData(15));
        assertEquals(VocalRegisterActivity.class.getName(), nextAfterLaunch());
        store.saveVocalRegisterData(new VocalRegisterData(34, 51, "Contralto"));
        assertEquals(CalibrateActivity.class.getName(), nextAfterLaunch());
        store.saveRhythmPreferencesData(new RhythmPreferenceData(3, 120));
        assertEquals(HomeActivity.class.getName(), nextAfterLaunch());
    }

    /**
     * Each call builds a new RegisterActivity, so every check sees the store as it stands at that
     * moment.
     */
    private String nextAfterLaunch() {
        return shadowOf(launch()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileFromTheHomeMenuComesPrefilled() {
        store.saveUserData(new UserData("Luis", "Hombre", "Adolescencia"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Intent edit = shadowOf(home).getNextStartedActivity();

        Activity form = Robolectric.buildActivity(RegisterActivity.class, edit).setup().get();
        assertEquals("Luis", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals("Hombre", ((Spinner) form.findViewById(R.id.gender)).getSelectedItem());
        assertEquals("Adolescencia", ((Spinner) form.findViewById(R.id.stage)).getSelectedItem());
        // A profile that is opened for editing must not forward anywhere, unlike a launch.
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
