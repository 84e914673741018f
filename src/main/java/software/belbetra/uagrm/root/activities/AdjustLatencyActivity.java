/*
 * Shows the rhythm delay stored in the shared preferences, in milliseconds, and lets the user
 * recalibrate it. onCreate inflates the layout, then setupViews looks up the widgets before
 * setupVars attaches this activity as their click listener and fills the latency text; swapping
 * the two calls would dereference null views. The calibrate button opens CalibrateActivity in
 * configuration mode. Both other buttons just go back.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

public class AdjustLatencyActivity extends AppCompatActivity implements View.OnClickListener
{
    private ImageButton btn_back;
    private TextView btn_fact;
    private TextView btn_calibrate;
    private TextView latency_view;
    private Sensor sensor;
    private SensorManager sensor_manager;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_adjust_latency );
        setupViews();
        setupVars();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch ( id )
        {
            case R.id.btn_back_adjust_latency:
                onBackPressed();
                break;
            case R.id.btn_calibrate_adjust_latency:
                // The MODO_CONF extra makes CalibrateActivity, once it has saved a new average,
                // start this screen again with FLAG_ACTIVITY_CLEAR_TOP instead of HomeActivity.
                Intent intent = new Intent(this, CalibrateActivity.class);
                intent.putExtra( ActivitiesInfo.MODO, ActivitiesInfo.MODO_CONF );
                startActivity( intent );
                break;
            // This button behaves exactly like the back button.
            case R.id.btn_fact_adjust_latency:
                onBackPressed();
                break;
        }
    }

    private void setupViews( )
    {
        btn_back = findViewById( R.id.btn_back_adjust_latency );
        btn_fact = findViewById( R.id.btn_fact_adjust_latency );
        btn_calibrate = findViewById( R.id.btn_calibrate_adjust_latency );
        latency_view = findViewById( R.id.grade_latency_adjust_latency );
    }

    private void setupVars( )
    {
        getWindow().setStatusBarColor( getResources().getColor(R.color.teal_sp3));
        btn_calibrate.setOnClickListener( this );
        btn_fact.setOnClickListener( this );
        btn_back.setOnClickListener( this );
        // The delay is read only here, during creation. It is the truncated average offset
        // CalibrateActivity stored through setDelay, so a stored 230 appears as "230 ms.".
        SharedPreferenceManager shared = SharedPreferenceManager.getInstance( this );
        String latency = String.valueOf( shared.getRhythmPreferencesData().getDelay() );
        latency_view.setText( latency.concat( " ms." ) );
    }

}
