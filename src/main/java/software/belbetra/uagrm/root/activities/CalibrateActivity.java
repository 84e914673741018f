/*
 * Measures how far the user's beats lag behind a metronome and saves the average as the rhythm
 * delay. With no stored preferences, a dialog that cannot be cancelled picks sensor or touch mode
 * (touch only, if the device lacks a linear acceleration sensor). It saves the choice and builds
 * the matching layout; on later visits the stored mode is used directly. The start button plays
 * the metronome and records its start time. Each detected beat then goes through
 * doCalibrationCycle: an upward z-acceleration spike in sensor mode, or a press on the pulse view
 * in touch mode. The first ten beats record offsets, and the eleventh saves their average and
 * opens the next screen. Pausing stops the metronome and the sensor listener, and may finish the
 * activity.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.gigamole.library.PulseView;

import java.util.LinkedList;
import java.util.List;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

public class CalibrateActivity extends AppCompatActivity implements SensorEventListener, MediaPlayer.OnCompletionListener, View.OnTouchListener, View.OnClickListener
{
    /**
     * Threshold on z linear acceleration, in m/s² as Android reports it. Only readings above it
     * count as a beat.
     */
    private static final float MIN_MOV = 11.55F;
    /**
     * Minimum gap in milliseconds between counted sensor beats, so that one movement producing
     * several readings counts once.
     */
    private static final float TIME_DIFFERENCE = 100;
    private PulseView pulse_view;
    private Sensor sensor;
    private SensorManager sensor_manager;
    private MediaPlayer metronome;
    /**
     * Time of the last counted beat. Only doCalibrationCycle updates it, and only onSensorChanged
     * compares against it.
     */
    private long last_sensor_update;
    /**
     * Wall-clock time at which the metronome started, the reference for every offset.
     */
    private long time_init;
    private List<Long> delay_list;
    private boolean flag_calibration;
    /**
     * Number of beats received since start; the eleventh ends the calibration.
     */
    private int cycles;
    private RhythmPreferenceData data;
    /**
     * Set when the metronome track ends, so the onPause that follows that finish() skips its own
     * finishing logic.
     */
    private boolean flag_complete = false;
    /**
     * In sensor mode the first pause is tolerated and recorded here; a second pause finishes the
     * activity.
     */
    private boolean flag_pause = false;
    private Button start_btn;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        SharedPreferenceManager shared = SharedPreferenceManager.getInstance( this );
         data = shared.getRhythmPreferencesData( );
        // Null means no mode has been stored yet. The layout is only set once the dialog's choice
        // is made.
        if ( data == null )
        {
            // A missing linear acceleration sensor leaves touch mode as the only option.
            Sensor sensor_aux = ( (SensorManager) getSystemService( Context.SENSOR_SERVICE ) ).getDefaultSensor( Sensor.TYPE_LINEAR_ACCELERATION );
            if ( sensor_aux == null )
            {
                messageTactil();
            }
            else
            {
                messageSensor();
            }
        }
        else
        {
            if ( data.getMode() == ActivitiesInfo.MODO_SENSOR )
            {
                // Sensor mode runs in landscape.
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                setContentView( R.layout.activity_calibrate_accelerometer );
                initializeSensor( );
                setupViews( );
                setupVars( );
            }
            else
            {
                setContentView( R.layout.activity_calibrate_tactil );
                setupViews( );
                setupVars( );
            }

        }
    }

    @Override
    public void onSensorChanged( SensorEvent sensorEvent )
    {
        synchronized( this )
        {
            // flag_calibration is true only from pressing start until the average is saved.
            if ( flag_calibration )
            {
                if ( sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION )
                {
                    // values[2] is the z-axis acceleration with gravity removed. Only positive
                    // spikes above MIN_MOV are counted.
                    float z = sensorEvent.values[ 2 ];
                    long current_time = System.currentTimeMillis( );
                    // If the last counted beat was at 5000 ms, a spike at 5050 is ignored and one
                    // at 5150 counts. Because last_sensor_update starts at 0, the first spike
                    // always passes this check.
                    if ( ( current_time - last_sensor_update ) > TIME_DIFFERENCE )
                    {
                        if ( z > MIN_MOV )
                        {
                            doCalibrationCycle( current_time );
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged( Sensor sensor, int accuracy )
    {

    }

    /**
     * The activity closes when the metronome track ends, whether or not ten beats were recorded by
     * then.
     */
    @Override
    public void onCompletion( MediaPlayer mp )
    {
        flag_complete = true;
        finish();
    }

    @Override
    protected void onStop( )
    {
        super.onStop( );
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );
        // What onPause stopped comes back: the sensor listener and, once a mode is chosen, a new
        // metronome in place of the released one.
        if ( sensor_manager != null )
        {
            sensor_manager.registerListener( this, sensor, SensorManager.SENSOR_DELAY_GAME );
        }
        if ( data != null && metronome == null )
        {
            initializeMediaPlayers( );
        }
    }

    @Override
    protected void onPause( )
    {
        super.onPause( );
        // Releases the metronome, and stops sensor events while the screen is not in front.
        stopMediaPlayer( );
        if ( sensor_manager != null )
        {
            sensor_manager.unregisterListener( this );
        }
        if ( !flag_complete )
        {
            // Touch mode finishes on any pause, and so does the case where the mode dialog is
            // still open (isSensorMode is false without data). Sensor mode finishes on its second
            // pause.
            if ( flag_pause || !isSensorMode() )
            {
                finish( );
            }
            else
            {
                flag_pause = true;
            }
        }
    }

    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        int id = v.getId( );
        int id_event = event.getAction( );
        switch ( id )
        {
            case R.id.pulse_calibrate_adjust_latency:
                if ( id_event == MotionEvent.ACTION_DOWN )
                {
                    // Each press animates a single pulse as visual feedback.
                    pulse_view.setPulseCount( 1 );
                    pulse_view.startPulse( );
                    // As with the sensor, only taps between start and the saved average count.
                    if ( flag_calibration )
                    {
                        doCalibrationCycle( System.currentTimeMillis() );
                    }
                }
                if ( id_event == MotionEvent.ACTION_UP )
                {
                    Toast.makeText( getBaseContext(), "UP", Toast.LENGTH_SHORT ).show( );
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick( View view )
    {
        // Only start_btn registers this listener, so any click here means start.
        initializeCalibration( );
    }

    private void setupViews( )
    {
        pulse_view = findViewById( R.id.pulse_calibrate_adjust_latency );
        start_btn = findViewById( R.id.start_calibration );
        start_btn.setOnClickListener( this );
    }

    private void setupVars( )
    {
        getWindow().setStatusBarColor( getResources().getColor( R.color.teal_sp3 ) );
        // Touch mode takes its beats from presses on the pulse view; sensor mode takes them from
        // onSensorChanged.
        if ( !isSensorMode() )
        {
            pulse_view.setOnTouchListener( this );
        }
        initializeMediaPlayers( );
        // Resets all counters so that every layout setup starts a clean calibration.
        last_sensor_update = 0;
        time_init = 0;
        cycles = 0;
        flag_calibration = false;
        delay_list = new LinkedList<>( );
    }

    private boolean isSensorMode()
    {
        // No mode is chosen while the first dialog is open.
        return data != null && data.getMode() == ActivitiesInfo.MODO_SENSOR;
    }

    private void initializeSensor( )
    {
        sensor_manager = (SensorManager) getSystemService( Context.SENSOR_SERVICE );
        assert sensor_manager != null;
        sensor = sensor_manager.getDefaultSensor( Sensor.TYPE_LINEAR_ACCELERATION );
        // SENSOR_DELAY_GAME gives readings often enough to catch short spikes.
        sensor_manager.registerListener( this, sensor, SensorManager.SENSOR_DELAY_GAME );
    }

    private void initializeMediaPlayers( )
    {
        metronome = MediaPlayer.create( this, R.raw.metronome );
        metronome.setOnCompletionListener( this );
    }

    private void doCalibrationCycle( long current_time )
    {
        cycles++;
        // Calls one to ten each record one offset. The eleventh call stops the calibration and
        // saves the mean of those ten.
        if ( cycles <= 10 )
        {
            calculateTimeDifference( current_time );
            last_sensor_update = current_time;
        }
        else
        {
            // Cleared first, so further beats are ignored while the result is saved and the next
            // screen opens.
            flag_calibration = false;
            data.setDelay( calculatePromDelay( ) );
            SharedPreferenceManager.getInstance( this ).saveRhythmPreferencesData( data );
            // When the extra is missing, MODO_REGISTRO is used, which leads to HomeActivity.
            int mode = getIntent( ).getExtras().getInt( ActivitiesInfo.MODO, ActivitiesInfo.MODO_REGISTRO );
            Intent intent;
            if ( mode == ActivitiesInfo.MODO_CONF )
            {
                // In configuration mode, the activities above AdjustLatencyActivity are cleared,
                // and it then shows the new value.
                intent = new Intent(this, AdjustLatencyActivity.class).addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            }
            else
            {
                intent = new Intent(this, HomeActivity.class);
            }
            Toast.makeText( this, "Valor: " + data.getDelay(), Toast.LENGTH_LONG ).show( );
            startActivity( intent );
        }
    }

    /**
     * Takes the offset from the most recent whole second since the metronome started, treating
     * beats as 1000 ms apart. With time_init 10000, a beat at 13230 gives noTime 3, t_metro 13000
     * and an offset of 230. A beat at 12980 gives 980, because offsets are always measured forward
     * from the previous whole second.
     */
    private void calculateTimeDifference( long current_time )
    {
        long t_metro = time_init;
        long noTime = ( ( ( current_time - time_init ) / 1000 ) );
        t_metro += ( noTime * 1000);
        long t_dif = current_time - t_metro;
        delay_list.add( t_dif );
    }

    /**
     * Integer mean of every recorded offset, truncated: a sum of 2305 over 10 entries gives 230.
     */
    private long calculatePromDelay( )
    {
        long ac = 0;
        for ( int i = 0; i < delay_list.size(); i++ )
        {
            ac += delay_list.get( i );
        }
        return ( ac / delay_list.size() );
    }

    private void initializeCalibration( )
    {
        // The guard keeps repeated start presses from restarting the metronome or moving time_init
        // during a run.
        if ( !flag_calibration )
        {
            flag_calibration = true;
            metronome.start( );
            // Taken right after start, so the metronome's playback and the offset reference begin
            // together.
            time_init = System.currentTimeMillis( );
            cycles = 0;
        }
    }

    private void stopMediaPlayer( )
    {
        // The player is only created once a mode has been chosen
        if ( metronome != null )
        {
            metronome.stop();
            metronome.release();
            // A released player cannot be used again; onResume creates a new one.
            metronome = null;
        }
    }

    /**
     * Asks for sensor or touch mode. Either choice is saved at once, so later visits skip this
     * dialog and follow the stored mode, then the layout is built exactly as onCreate builds it
     * for that mode.
     */
    private void messageSensor( )
    {
        final SharedPreferenceManager shared = SharedPreferenceManager.getInstance( getBaseContext() );
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( "¿Desea usar el modo Sensor o Táctil?" ).setPositiveButton( "SENSOR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                data = new RhythmPreferenceData( ActivitiesInfo.MODO_SENSOR, -1 );
                data.setMode( ActivitiesInfo.MODO_SENSOR );
                shared.saveRhythmPreferencesData( data );
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
                setContentView( R.layout.activity_calibrate_accelerometer );
                initializeSensor( );
                setupViews( );
                setupVars( );
            }
        }).setNegativeButton("TÁCTIL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                data = new RhythmPreferenceData( ActivitiesInfo.MODO_TACTIL, -1 );
                data.setMode( ActivitiesInfo.MODO_TACTIL );
                shared.saveRhythmPreferencesData( data );
                setContentView( R.layout.activity_calibrate_tactil );
                setupViews( );
                setupVars( );
            }
        });
        // Not cancellable, because no layout exists until a mode is chosen.
        builder.setCancelable( false );
        AlertDialog alert = builder.create( );
        alert.show( );
    }

    /**
     * Offers only touch mode: saves it, then builds the touch layout in the same steps as the
     * other dialog's touch choice.
     */
    private void messageTactil( )
    {
        final SharedPreferenceManager shared = SharedPreferenceManager.getInstance( getBaseContext() );
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( "Su dispositivo no posee acelerómetro, se usara el modo táctil" ).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                data = new RhythmPreferenceData( ActivitiesInfo.MODO_TACTIL, -1 );
                data.setMode( ActivitiesInfo.MODO_TACTIL );
                shared.saveRhythmPreferencesData( data );
                setContentView( R.layout.activity_calibrate_tactil );
                setupViews( );
                setupVars( );
            }
        });
        builder.setCancelable( false );
        AlertDialog alert = builder.create( );
        alert.show( );
    }

}
