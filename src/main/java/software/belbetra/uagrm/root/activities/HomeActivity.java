/*
 * Acts as the main menu. Three panels each open ExercisesActivity with a different EXERCISE_TYPE
 * extra, and two action-bar items open the settings screen or the profile form. onCreate looks up
 * the panels first and only then registers this activity as their click listener. onClick tells
 * the panels apart by view id.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Looked up by setupViews and used only to attach the click listener.
     */
    private RelativeLayout rhythm_content_home, sing_content_home, audition_content_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupViews();
        setupVars();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_calibration:
                Intent settingIntent = new Intent(getBaseContext(), SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.action_profile:
                // MODO_CONF makes RegisterActivity fill the form from the stored profile for
                // editing instead of routing through the registration steps.
                Intent profileIntent = new Intent(getBaseContext(), RegisterActivity.class);
                profileIntent.putExtra(ActivitiesInfo.MODO, ActivitiesInfo.MODO_CONF);
                startActivity(profileIntent);
                break;
        }

        // Falls through to super even after an item has been handled, so the method returns the
        // superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The three cases differ only in the type constant. ExercisesActivity reads it under the
        // same EXERCISE_TYPE key to pick which list to load.
        switch (v.getId()) {
            case R.id.rhythm_content_home:
                Intent exercises_rhythm = new Intent(this, ExercisesActivity.class);
                exercises_rhythm.putExtra(ActivitiesInfo.EXERCISE_TYPE, ActivitiesInfo.RHYTHM_EXERCISES);
                startActivity(exercises_rhythm);
                break;

            case R.id.sing_content_home:
                Intent exercises_sing = new Intent(this, ExercisesActivity.class);
                exercises_sing.putExtra(ActivitiesInfo.EXERCISE_TYPE, ActivitiesInfo.SINGING_EXERCISES);
                startActivity(exercises_sing);
                break;

            case R.id.audition_content_home:
                Intent exercises_audition = new Intent(this, ExercisesActivity.class);
                exercises_audition.putExtra(ActivitiesInfo.EXERCISE_TYPE, ActivitiesInfo.AUDITION_EXERCISES);
                startActivity(exercises_audition);
                break;
        }
    }

    /**
     * Must run before setupVars, which calls setOnClickListener on these fields and would hit null
     * otherwise.
     */
    private void setupViews() {
        audition_content_home = findViewById(R.id.audition_content_home);
        sing_content_home = findViewById(R.id.sing_content_home);
        rhythm_content_home = findViewById(R.id.rhythm_content_home);
    }

    private void setupVars() {
        audition_content_home.setOnClickListener(this);
        sing_content_home.setOnClickListener(this);
        rhythm_content_home.setOnClickListener(this);
    }
}
