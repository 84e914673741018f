/*
 * Shows a list of exercises of one kind, chosen by the integer extra under
 * ActivitiesInfo.EXERCISE_TYPE, and opens the matching exercise screen when a row is tapped.
 * onCreate reads the type once into a field, builds the rows with one of three loaders and hands
 * them to ExercisesAdapter. The click listener switches on the same field to pick the target
 * activity. Each row stores its array index as its type, so the next screen receives the position
 * of the exercise in its source array.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.adapters.ExercisesAdapter;
import software.belbetra.uagrm.root.activities.models.Exercise;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.music.tests.Ejercicio;
import software.belbetra.uagrm.root.music.tests.Ejercicios;
import software.belbetra.uagrm.root.rhythm.RhythmExercise;
import software.belbetra.uagrm.root.rhythm.RhythmExercises;

public class ExercisesActivity extends AppCompatActivity {

    private ListView list;
    private ExercisesAdapter adapter;
    /**
     * Kept as a field because the click listener runs later and switches on it again to choose the
     * next screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercises);
        getSupportActionBar().setTitle("Ejercicios");

        ArrayList<Exercise> exercisesList = new ArrayList<>();
        // getExtras() is dereferenced directly, so the caller must always supply this extra, as
        // HomeActivity does.
        type = getIntent().getExtras().getInt(ActivitiesInfo.EXERCISE_TYPE);
        // 4: ritmo, 5: solfeo, 6: audición
        switch (type) {
            // There is no default branch, so an unknown type keeps the empty list created above
            // and the screen shows no rows.
            case ActivitiesInfo.RHYTHM_EXERCISES:
                exercisesList = loadRhythmExercises();
                break;
            case ActivitiesInfo.SINGING_EXERCISES:
                exercisesList = loadSingingExercises();
                break;
            case ActivitiesInfo.AUDITION_EXERCISES:
                exercisesList = loadAuditionExercises();
                break;
        }
        adapter = new ExercisesAdapter(this, exercisesList);
        list = findViewById(R.id.excercises_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    switch (type) {
                        case ActivitiesInfo.SINGING_EXERCISES: {
                            // The adapter returns Object, hence the cast. All three cases pass the
                            // whole Exercise as an extra under the same key, "Exercise".
                            Exercise exercise = (Exercise) adapter.getItem(position);
                            Intent intent = new Intent(ExercisesActivity.this, SolfeoActivity.class);
                            intent.putExtra("Exercise", exercise);
                            startActivity(intent);
                            break;
                        }
                        case ActivitiesInfo.RHYTHM_EXERCISES:
                            // These declarations have no braces, so they stay in scope for the
                            // rest of the switch block. That is why the audition case below uses
                            // exercise2 and intent2.
                            Exercise exercise = (Exercise) adapter.getItem(position);
                            Intent intent = new Intent(ExercisesActivity.this, RhythmExcerciseActivity.class);
                            intent.putExtra("Exercise", exercise);
                            startActivity(intent);
                            break;
                        case ActivitiesInfo.AUDITION_EXERCISES: {
                            Exercise exercise2 = (Exercise) adapter.getItem(position);
                            Intent intent2 = new Intent(ExercisesActivity.this, AuditionExerciseActivity.class);
                            intent2.putExtra("Exercise", exercise2);
                            startActivity(intent2);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the intent is only printed, and the
                    // tap then does nothing visible.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one row per entry of Ejercicios.EJERCICIOS_SOLFEO, in array order. A MIXTO entry gets
     * a description naming both directions. Any other entry shows its tipo through string
     * concatenation, that is "Modo: " followed by the value's toString().
     */
    private ArrayList<Exercise> loadSingingExercises() {
        ArrayList<Exercise> resp = new ArrayList<>();
        Ejercicio[] exercises = Ejercicios.EJERCICIOS_SOLFEO;
        for (int i = 0; i < exercises.length; i++) {
            Exercise ex = new Exercise();
            Ejercicio exi = exercises[i];
            ex.setTitle(exi.getTitulo());
            if (exi.getTipo() == Ejercicio.TIPO.MIXTO)
                ex.setDescription("Modo: ASCENDENTE y DESCENDENTE");
            else
                ex.setDescription("Modo: " + exi.getTipo());
            // The row's type is its index i, not a category, so the second solfeo exercise carries
            // type 1.
            ex.setType(i);
            resp.add(ex);
        }
        return resp;
    }

    /**
     * Uses the same mapping as loadSingingExercises but reads Ejercicios.EJERCICIOS_AUDICION
     * instead. Keep the two in step if the description format changes.
     */
    private ArrayList<Exercise> loadAuditionExercises() {
        ArrayList<Exercise> resp = new ArrayList<>();
        Ejercicio[] exercises = Ejercicios.EJERCICIOS_AUDICION;
        for (int i = 0; i < exercises.length; i++) {
            Exercise ex = new Exercise();
            Ejercicio exi = exercises[i];
            ex.setTitle(exi.getTitulo());
            if (exi.getTipo() == Ejercicio.TIPO.MIXTO)
                ex.setDescription("Modo: ASCENDENTE y DESCENDENTE");
            else
                ex.setDescription("Modo: " + exi.getTipo());
            ex.setType(i);
            resp.add(ex);
        }
        return resp;
    }

    /**
     * Copies the title and description of each RhythmExercises.exercises entry as they stand and
     * uses the index as the type, as the other loaders do.
     */
    private ArrayList<Exercise> loadRhythmExercises(){
        RhythmExercise[] rhythmExercises = RhythmExercises.exercises;
        ArrayList<Exercise> resp = new ArrayList<>();
        for (int i = 0; i < rhythmExercises.length; i++) {
            Exercise ex = new Exercise();
            RhythmExercise exi = rhythmExercises[i];
            ex.setTitle(exi.getTitle());
            ex.setDescription(exi.getDescription());
            ex.setType(i);
            resp.add(ex);
        }
        return resp;
    }
}
