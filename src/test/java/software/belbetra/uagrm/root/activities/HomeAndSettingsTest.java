/*
 * Drives the home screen and the settings screen through Robolectric, following intents from one
 * activity to the next instead of navigating a real device. The first test opens each of the three
 * home panels, checks that the exercise list has one row per entry in that category's array, and
 * opens the fifth row on its exercise screen. The second test checks that each settings row starts
 * its screen with "modo" set to 1, and that the latency screen shows the delay saved in the
 * preferences. Each test fills the shared preference store before building HomeActivity.
 */
package software.belbetra.uagrm.root.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.TestHost;
import software.belbetra.uagrm.root.music.tests.Ejercicios;
import software.belbetra.uagrm.root.rhythm.RhythmExercises;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    @Test
    public void eachHomePanelListsItsCategoryAndARowOpensItsExercise() {
        // TestHost.sounds() is called before any activity is built, as it is in every test here
        // that opens a rhythm exercise.
        TestHost.sounds();
        // The store comes from the application context, so values saved here are the ones the
        // activities built below read.
        SharedPreferenceManager store = SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        store.saveVocalRegisterData(new VocalRegisterData(27, 51, "Baritono"));
        store.saveRhythmPreferencesData(new RhythmPreferenceData(3, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Row 4 is opened in every category, so the expected text is always taken from element 4
        // of the same array the list is built from.
        check(home, R.id.rhythm_content_home, RhythmExercises.exercises.length, RhythmExcerciseActivity.class,
                R.id.title_rhythm_exercise, "Ejercicios de " + RhythmExercises.exercises[4].getTitle());
        // The solfeo screen is checked by its progress counter, which starts at question 1 of the
        // exercise's question count, for example "1/10".
        check(home, R.id.sing_content_home, Ejercicios.EJERCICIOS_SOLFEO.length, SolfeoActivity.class,
                R.id.tvProgreso, "1/" + Ejercicios.EJERCICIOS_SOLFEO[4].getNroPreguntas());
        check(home, R.id.audition_content_home, Ejercicios.EJERCICIOS_AUDICION.length, AuditionExerciseActivity.class,
                R.id.title, Ejercicios.EJERCICIOS_AUDICION[4].getTitulo());
    }

    /**
     * Follows one panel from click to exercise screen: list screen, row count, the intent a row
     * click starts, and the text the exercise screen finally shows.
     */
    private void check(HomeActivity home, int panel, int rows, Class<? extends Activity> screen, int shownId, String shown) {
        home.findViewById(panel).performClick();
        // The list screen is built from the intent HomeActivity queued, so it receives whatever
        // extras the panel put there.
        ExercisesActivity list = Robolectric.buildActivity(ExercisesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(R.id.excercises_list);
        assertEquals(rows, listView.getAdapter().getCount());

        // The row view comes from the adapter's own getView, and position and id are both 4, so
        // the click looks like a tap on the fifth row.
        listView.performItemClick(listView.getAdapter().getView(4, null, listView), 4, 4);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // the exercise crosses to its screen as a parcel, as between activities
        Parcel parcel = Parcel.obtain();
        open.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; without this, createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        // Building the screen from the unparcelled intent means the Exercise extra has really been
        // written and read back.
        Activity exercise = Robolectric.buildActivity(screen, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals(shown, ((TextView) exercise.findViewById(shownId)).getText().toString());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLatencyShowsTheStoredDelay() {
        // A delay of 230 is saved so that the latency screen below has a known value to show.
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication())
                .saveRhythmPreferencesData(new RhythmPreferenceData(3, 230));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The calibration menu item is expected to open the settings screen.
        shadowOf(home).clickMenuItem(R.id.action_calibration);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        int[] rows = {R.id.adjustment_exercise_rhythmic_content_setting,
                R.id.calibrate_microphone_rhythmic_content_setting, R.id.register_vocal_rhythmic_content_setting};
        Class<?>[] screens = {AdjustLatencyActivity.class, MicrophoneActivity.class, VocalRegisterActivity.class};
        // Rows and screens are matched by position in the two arrays, so they must stay the same
        // length and order.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The default of -1 makes a missing "modo" extra fail the check instead of reading as
            // 0.
            assertEquals(1, next.getIntExtra("modo", -1));
        }

        // getNextStartedActivity removes each intent as it returns it, so the first row is clicked
        // again to get a fresh intent for the latency screen.
        settings.findViewById(rows[0]).performClick();
        AdjustLatencyActivity latency = Robolectric.buildActivity(AdjustLatencyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The stored delay of 230 is shown with the suffix " ms.".
        assertEquals("230 ms.", ((TextView) latency.findViewById(R.id.grade_latency_adjust_latency)).getText().toString());
        latency.findViewById(R.id.btn_calibrate_adjust_latency).performClick();
        Intent calibrate = shadowOf(latency).getNextStartedActivity();
        assertEquals(CalibrateActivity.class.getName(), calibrate.getComponent().getClassName());
        // The calibrate screen is started with "modo" 1 here as well, just as the settings rows
        // are.
        assertEquals(1, calibrate.getIntExtra("modo", -1));
    }
}
