/*
 * Settings screen whose three rows open AdjustLatencyActivity, MicrophoneActivity or
 * VocalRegisterActivity, each with ActivitiesInfo.MODO_CONF under ActivitiesInfo.MODO. The up
 * arrow in the support action bar behaves like the back button.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout adjustment_exercise;
    private RelativeLayout calibrate_microphone;
    private RelativeLayout register_vocal;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupViews();
        setupVars();
    }

    /**
     * Delegates to onBackPressed, so up navigation closes this screen the same way back does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    private void setupViews() {
        adjustment_exercise = findViewById(R.id.adjustment_exercise_rhythmic_content_setting);
        calibrate_microphone = findViewById(R.id.calibrate_microphone_rhythmic_content_setting);
        register_vocal = findViewById(R.id.register_vocal_rhythmic_content_setting);
    }

    /**
     * Must run after setupViews, since it attaches this activity as click listener to the rows
     * found there.
     */
    private void setupVars() {
        getSupportActionBar().setTitle("Setting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adjustment_exercise.setOnClickListener(this);
        calibrate_microphone.setOnClickListener(this);
        register_vocal.setOnClickListener(this);
    }

    /**
     * Opens AdjustLatencyActivity without the MODO extra that onClick adds when opening the same
     * screen.
     */
    public void adjustment_exercise_rhythmic_click(View view) {
        Intent intent = new Intent(getBaseContext(), AdjustLatencyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        Intent intent;
        switch (id){
            case R.id.adjustment_exercise_rhythmic_content_setting:
                intent = new Intent(getBaseContext(), AdjustLatencyActivity.class);
                intent.putExtra(ActivitiesInfo.MODO,ActivitiesInfo.MODO_CONF);
                startActivity(intent);
                break;
            case R.id.calibrate_microphone_rhythmic_content_setting:
                intent = new Intent(getBaseContext(), MicrophoneActivity.class);
                intent.putExtra(ActivitiesInfo.MODO,ActivitiesInfo.MODO_CONF);
                startActivity(intent);
                break;
            case R.id.register_vocal_rhythmic_content_setting:
                intent = new Intent(getBaseContext(), VocalRegisterActivity.class);
                intent.putExtra(ActivitiesInfo.MODO,ActivitiesInfo.MODO_CONF);
                startActivity(intent);
                break;
        }
    }
}
