/*
 * Runs a timed rhythm exercise and grades the user's taps against the expected note start times.
 * Taps come from touching the metronome image in tactile mode or from z-axis linear acceleration
 * peaks in sensor mode, as chosen by the stored rhythm preferences. Each tap is shifted back by
 * the stored delay and kept only while flag_exercise is true. Start plays the metronome and runs a
 * measure timer; onStartExercise then opens the window, records time_init, builds durationList and
 * runs the exercise timer over the note values. onFinish closes the window, matches each tap to
 * its nearest expected time and shows the share within 150 ms as the score.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.models.Exercise;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.rhythm.NoteValues;
import software.belbetra.uagrm.root.rhythm.RhythmExercise;
import software.belbetra.uagrm.root.rhythm.RhythmExercises;
import software.belbetra.uagrm.root.rhythm.TimerExerciseController;
import software.belbetra.uagrm.root.rhythm.TimerMeasureController;
import software.belbetra.uagrm.root.rhythm.listener.IMeasureListener;
import software.belbetra.uagrm.root.rhythm.listener.ITimerListener;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

public class RhythmExcerciseActivity extends AppCompatActivity implements SensorEventListener , View.OnClickListener,MediaPlayer.OnCompletionListener,ITimerListener,IMeasureListener,View.OnTouchListener{

    /**
     * Variables para el tema de los sensores *
     */
    private SensorManager sensor_manager;
    /**
     * Linear-acceleration sensor; it stays null, like sensor_manager, unless the stored mode is
     * sensor mode.
     */
    private Sensor sensor;
    /**
     * Time of the last accepted tap; onSensorChanged drops readings closer than TIME_DIFFERENCE to
     * it, so one movement is not counted several times.
     */
    private long last_sensor_update;
    /**
     * Variables para capturar el retorno
     * de los segundos
     */
    private ArrayList<Long> tap_list;
    /**
     * Expected start time in milliseconds of each note, one entry per note value, rising from
     * time_init; the search in calculateExercise relies on this order.
     */
    private ArrayList<Long> durationList;
    /**
     * Activitiy States
     */
    private boolean flag_exercise;
    private static final float MIN_MOV = 11.55F;
    /**
     * Sensor debounce in milliseconds: after a tap accepted at 1000, peaks up to 1100 are dropped
     * and one at 1101 counts.
     */
    private static final float TIME_DIFFERENCE = 100;
    /**
     * ImageView *
     */
    private ImageView metronome_image;
    private ImageView score_image;
    /**
     * TextViews *
     */
    private TextView title;
    /**
     * Buttons *
     */
    private Button btn_finish;
    private Button btn_start_exercise;
    /**
     * Calculo de la calificación*
     */
    private int correct_count;
    private RhythmPreferenceData data;
    private RhythmExercise exercise;
    private MediaPlayer metronome;

    /**
     * Start of the graded window, in System.currentTimeMillis units like the taps, so both can be
     * compared directly.
     */
    private long time_init;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** Se prepara la view **/
        prepareView();

        setContentView(R.layout.activity_rhythm_exercise);

        // data is loaded by prepareView, which must therefore run first; in the other modes
        // sensor_manager stays null and onResume and onPause skip the sensor.
        if(data.getMode()==ActivitiesInfo.MODO_SENSOR)
        {
            /** Se Inicializan los paramatros y la logica de el sensor **/
            initializeSensor();
        }

        /** Se enlazan las views a las clases **/
        setupViews();

        /** Se le dan valores a las variables **/
        setupVars();

        /** Inicialización  de los media players **/
        initializeMediaPlayers();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 2 listens to the sensor only while the screen is shown.
        if (sensor_manager != null) {
            sensor_manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensor_manager != null) {
            sensor_manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        synchronized (this) {
            // Readings only count while the window is open, and only from the linear-acceleration
            // sensor.
            if (flag_exercise && sensorEvent.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                float z = sensorEvent.values[2];
                long current_time = System.currentTimeMillis();
                if (current_time - last_sensor_update > TIME_DIFFERENCE) {
                    if (z > MIN_MOV) {
                        System.out.println("Entro al sensor");
                        registerTap(current_time);
                    }
                }
            }
        }

    }

    @Override
    public void onFinish() {
        // Closing the window first keeps late taps out of the list while it is graded.
        flag_exercise = false;
        metronome.stop();
        btn_finish.setEnabled(true);
        calculateExercise();
        System.out.println("Finalizacion del ejercicio");
        System.out.println("Tap List" + tap_list);
        System.out.println("Duration List" + durationList);
    }

    @Override
    public void onStartExercise() {
        flag_exercise = true;
        TimerExerciseController controller = new TimerExerciseController();
        controller.setTimerListener(this);
        // time_init must be set before calculateDurationNoteList, which derives every expected
        // time from it.
        time_init = System.currentTimeMillis();
        calculateDurationNoteList();
        controller.execute(exercise.getValues());

    }


    @Override
    public void onClick(View view) {
        Intent intent=null;
        switch (view.getId()) {
            case R.id.start_exercise:
                initializeExercise();
                break;
            case R.id.finish_exercise:
                intent=new Intent(this,ExercisesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(ActivitiesInfo.EXERCISE_TYPE,ActivitiesInfo.RHYTHM_EXERCISES);
                startActivity(intent);
                break;
        }

    }

    /**
     * Stores the tap shifted back by the stored delay: with a delay of 120, a tap at 5120 is
     * graded as 5000.
     */
    private void registerTap(long current_time) {
        /** Se calcula el tiempo recogido por el sensor menos el time del apacto **/

        tap_list.add(current_time - data.getDelay());
        last_sensor_update = current_time;

    }

    /**
     * The metronome sound ending also closes the tap window, whether or not the exercise timer is
     * still running.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        flag_exercise = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        int  id = view.getId();
        int  id_event = motionEvent.getAction();
        boolean is_manual_mode=false;

        switch (id) {
            case R.id.metronome_image:
                if (id_event == MotionEvent.ACTION_DOWN) {
                    metronome_image.setImageResource(R.drawable.negative_metronome);
                    // As with the sensor, only taps while the exercise runs are graded.
                    if (flag_exercise) {
                        registerTap(System.currentTimeMillis());
                    }
                    // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP
                    // reaches this listener and restores the image.
                    is_manual_mode = true;
                }
                else if (id_event == MotionEvent.ACTION_UP) {
                    metronome_image.setImageResource(R.drawable.positive_metronome);
                }
                break;
        }

        return is_manual_mode;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Scores taps, not notes: a tap is correct if its nearest expected time is within 150 ms, and
     * the score is correct taps over all taps times 100. For example, 6 of 8 gives 75.0, and no
     * taps gives 0.
     */
    private void calculateExercise() {
        /** Tiempo real de ejercicio **/
        int possible_index;
        int correct_index;
        long actual_time;
        // Calificación
        float calification;

        for (int i = 0; i < tap_list.size(); i++) {
            actual_time = tap_list.get(i);
            possible_index = binarySearch(tap_list.get(i));
            correct_index = bestIndex(possible_index, actual_time);
            if (isCorrect(durationList.get(correct_index), actual_time)) {
                correct_count++;
            }
        }

        calification = tap_list.isEmpty() ? 0 : ((float) correct_count / tap_list.size()) * 100;
        title.setText("Ejercicios de "+exercise.getTitle()+" - Calificacion: " +calification);
    }


    /**
     * Returns an index near actualTime, not always the closest one; bestIndex then decides between
     * neighbours. With [1000,1500,2000,2500] and 1700: mid 1 moves begin to 2, mid 2 moves end to
     * 1, and the search returns 2.
     */
    private int binarySearch(long actualTime) {
        int begin = 0;
        int end = durationList.size() - 1;
        int mid = -1;
        while (begin < end) {
            mid = (begin + end) / 2;
            if (actualTime == durationList.get(mid)) {
                // An exact match ends the loop; the check below then returns mid.
                begin = end + 1;
            } else if (actualTime > durationList.get(mid)) {
                begin = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        // If the range closed on one element, begin is the answer; if it crossed or stopped on a
        // match, the last mid is used. With a single entry the loop never runs and 0 is returned.
        if (begin != end) begin = mid;
        return begin;
    }

    /**
     * Picks the nearer of two adjacent expected times by comparing the tap with their midpoint,
     * with ties going to the later one. The edge cases read index-1 or index+1, so durationList
     * needs at least two entries. For 1700 at index 2, the pair is 1500 and 2000 with midpoint
     * 1750, so index 1 is returned.
     */
    private int bestIndex(int index, long current_time) {
        long time_from_index = durationList.get(index);
        int above_index, below_index;
        if (index == durationList.size() - 1) {
            above_index = index;
            below_index = index - 1;
        } else if (index == 0) {
            above_index = index + 1;
            below_index = index;

        } else {
            if (current_time > time_from_index) {
                above_index = index + 1;
                below_index = index;
            } else {
                above_index = index;
                below_index = index - 1;
            }
        }
        long above_time = durationList.get(above_index);
        long below_time = durationList.get(below_index);
        long duration_mid = below_time + ((above_time - below_time) / 2);
        return current_time < duration_mid ? below_index : above_index;
    }


    /**
     * Both bounds are strict, so a tap exactly 150 ms off counts as wrong; for expected 1500 and a
     * tap at 1700, the upper check fails.
     */
    private boolean isCorrect(long correct_time,long actual_time) {
        boolean lower_limit,upper_limit;
        lower_limit = actual_time > correct_time - 150;
        upper_limit = actual_time < correct_time + 150;
        return lower_limit && upper_limit;

    }

    /************************************************
     *                  METHODS PREPARE             *
     ************************************************/
    private void prepareView() {
        data = SharedPreferenceManager.getInstance(this).getRhythmPreferencesData();
        Exercise current_exercise = getIntent().getExtras().getParcelable("Exercise");
        // The parcel's type indexes RhythmExercises.exercises and must be within its range.
        exercise = RhythmExercises.exercises[current_exercise.getType()];
    }

    /************************************************
     *                  METHODS SETUPS              *
     ************************************************/
    private void initializeSensor() {
        sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        assert sensor_manager != null;
        sensor = sensor_manager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        sensor_manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void setupViews() {
        btn_start_exercise = findViewById(R.id.start_exercise);
        btn_start_exercise.setOnClickListener(this);
        btn_finish = findViewById(R.id.finish_exercise);
        btn_finish.setOnClickListener(this);
        btn_finish.setEnabled(false);
        metronome_image = findViewById(R.id.metronome_image);
        score_image = findViewById(R.id.score);
        title = findViewById(R.id.title_rhythm_exercise);
        title.setText("Ejercicios de " + exercise.getTitle());
        /** Se recupera el tipo de excersice a realizr por el modulo **/
        Exercise exercise = getIntent().getExtras().getParcelable("Exercise");

        // Here exercise is the local parcel just read, which shadows the field; types 0 to 5 pick
        // a score image, and any other type leaves the view as laid out.
        switch (exercise.getType()) {
            case 0:
                score_image.setImageResource(R.drawable.e1);
                break;
            case 1:
                score_image.setImageResource(R.drawable.e2);
                break;
            case 2:
                score_image.setImageResource(R.drawable.e3);
                break;
            case 3:
                score_image.setImageResource(R.drawable.e4);
                break;
            case 4:
                score_image.setImageResource(R.drawable.e5);
                break;
            case 5:
                score_image.setImageResource(R.drawable.e6);
                break;

        }
        // In sensor mode no touch listener is attached, so touching the image records nothing.
        if(data.getMode()==ActivitiesInfo.MODO_TACTIL)
            metronome_image.setOnTouchListener(this);

    }


    private void setupVars() {
        flag_exercise = false;
        tap_list = new ArrayList<>();
        durationList = new ArrayList<>();
        getWindow().setStatusBarColor(getResources().getColor(R.color.teal_sp3));
    }

    private void initializeExercise() {
        TimerMeasureController controller;
        // flag_exercise only turns true in onStartExercise, so the start button is disabled below
        // to stop a second click in the meantime from starting another metronome and timer.
        if (!flag_exercise) {
            correct_count = 0;
            metronome.start(); // Inicializamos el clic del metronomo
            controller = new TimerMeasureController();
            controller.setMeasureListener(this);
            controller.execute();
            btn_start_exercise.setEnabled(false);
        }
    }

    private void initializeMediaPlayers() {
        metronome = MediaPlayer.create(this, R.raw.metronome);
        metronome.setOnCompletionListener(this);
    }



    /************************************************
     *                   METHODS UTLIS              *
     ************************************************/
    private void calculateDurationNoteList() {
        long ac = time_init;
        durationList.add(ac);
        for (int i = 1; i < exercise.getValues().length; i++) {
            ac = ac + NoteValues.getDuration(exercise.getValues()[i - 1]);
            durationList.add(ac);
        }
    }

}
