/*
 * Collects or edits the user's name, gender and life stage and, on first run, sends the user to
 * the first setup step still missing. The mode extra decides the path. In registration mode,
 * verificarRegistro checks stored user, microphone, vocal register and rhythm data in that order
 * and jumps to the matching screen or to HomeActivity. In configuration mode the form is filled
 * from the stored profile. Saving the form stores the profile and continues to MicrophoneActivity
 * in registration mode.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.storage.models.AudioRecordData;
import software.belbetra.uagrm.root.storage.models.RhythmPreferenceData;
import software.belbetra.uagrm.root.storage.models.UserData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private Spinner gender, stage;
    private EditText etName;
    private Button btnRegister;
    /**
     * These labels are shown by the spinners and are also the exact text saved in the profile.
     */
    private final String[] genders = new String[]{"Hombre", "Mujer"};
    private final String[] stages = new String[]{"Niñez", "Adolescencia", "Adultez"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);

        component_init();
        values_init();

        if (isInit()) {
            verificarRegistro();
        }else{
            UserData userData = SharedPreferenceManager.getInstance(getBaseContext()).getUserData();
            etName.setText(userData.getName());
            stage.setSelection(search(userData.getStage(), stages));
            gender.setSelection(search(userData.getGender(), genders));
        }
    }

    /**
     * Returns the index of the first exact, case-sensitive match, or 0 when nothing matches, so an
     * unknown stored value selects the first label. For example, "Mujer" in genders gives 1.
     * Renaming a label therefore makes older stored profiles fall back to index 0.
     */
    private int search(String cadena, String[] array){
        int pos = 0;
        for (int i = 0; i < array.length; i++) {
            if(cadena.equals(array[i]))
                return i;
        }

        return pos;
    }

    /**
     * Anything other than MODO_CONF counts as registration. A missing key defaults to
     * MODO_REGISTRO, and a missing extras bundle throws and is caught, which also gives
     * registration.
     */
    private boolean isInit() {
        try {
            int mode = getIntent().getExtras().getInt(ActivitiesInfo.MODO, ActivitiesInfo.MODO_REGISTRO);
            return mode != ActivitiesInfo.MODO_CONF;
        } catch (Exception ex) {
            return true;
        }
    }

    private void component_init() {
        gender = findViewById(R.id.gender);
        stage = findViewById(R.id.stage);
        etName = findViewById(R.id.name);
        btnRegister = findViewById(R.id.register);
        btnRegister.setOnClickListener(this);
    }

    private void values_init() {
        ArrayAdapter<String> genderArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, genders);
        ArrayAdapter<String> stageArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stages);
        genderArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stageArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        gender.setAdapter(genderArrayAdapter);
        stage.setAdapter(stageArrayAdapter);
    }

    /**
     * With no stored user the method returns and the form stays on screen. Otherwise each check
     * runs only when the previous data exists, so the user lands on the earliest missing step. For
     * example, saved user and microphone data with no vocal register leads to
     * VocalRegisterActivity. Every branch calls finish() so that back does not return to this
     * screen.
     */
    private void verificarRegistro() {
        SharedPreferenceManager spm = SharedPreferenceManager.getInstance(this);
        UserData userData = spm.getUserData();
        if (userData != null) {
                AudioRecordData audioRecordData = spm.getAudioRecordData();
            if (audioRecordData == null) {
                Intent intent = new Intent(RegisterActivity.this, MicrophoneActivity.class);
                intent.putExtra(ActivitiesInfo.MODO, ActivitiesInfo.MODO_REGISTRO);
                startActivity(intent);
                finish();
            } else {
                VocalRegisterData vocalRegisterData = spm.getVocalRegisterData();
                if (vocalRegisterData == null) {
                    Intent intent = new Intent(RegisterActivity.this, VocalRegisterActivity.class);
                    intent.putExtra(ActivitiesInfo.MODO, ActivitiesInfo.MODO_REGISTRO);
                    startActivity(intent);
                    finish();
                } else{
                    RhythmPreferenceData data = spm.getRhythmPreferencesData();
                    if(data==null){
                        Intent intent = new Intent(RegisterActivity.this, CalibrateActivity.class);
                        intent.putExtra(ActivitiesInfo.MODO, ActivitiesInfo.MODO_REGISTRO);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An empty name keeps the user on the form with an inline error, and nothing is saved.
        if (TextUtils.isEmpty(etName.getText())) {
            etName.setError("Por favor ingrese el Nombre");
            etName.requestFocus();
        } else {
            String nombre = etName.getText().toString();
            String etapa = stage.getSelectedItem().toString();
            String genero = gender.getSelectedItem().toString();
            SharedPreferenceManager spm = SharedPreferenceManager.getInstance(this);
            // The constructor takes name, gender, then stage, which is not the order the values
            // are read above.
            UserData userData = new UserData(nombre, genero, etapa);
            spm.saveUserData(userData);
            // Even when the form was opened from the profile menu, saving restarts the setup chain
            // at microphone calibration in registration mode.
            Intent intent = new Intent(RegisterActivity.this, MicrophoneActivity.class);
            intent.putExtra(ActivitiesInfo.MODO,ActivitiesInfo.MODO_REGISTRO);
            startActivity(intent);
            finish();
        }
    }
}
