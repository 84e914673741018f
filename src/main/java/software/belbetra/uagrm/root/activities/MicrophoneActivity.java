/*
 * Calibrates the microphone by timing three recordings and storing the result as a
 * notes-per-second rate. Each button press records one note of 60 samples with NotesRecorder in
 * RIGIDO mode and measures wall-clock time from the start of the recording to the onRecorded
 * callback. contador counts successful attempts and indexes tiempos. After the third success the
 * average time is turned into a rate and saved through SharedPreferenceManager, the button becomes
 * CONTINUAR, and the next press leaves the screen. Audio permission is requested on start and
 * again on any press made without it.
 */
package software.belbetra.uagrm.root.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.audioplay.audiotrack.Playable;
import software.belbetra.uagrm.root.music.PianoNote;
import software.belbetra.uagrm.root.recording.IRecordingResultHandler;
import software.belbetra.uagrm.root.recording.NotesRecorder;
import software.belbetra.uagrm.root.recording.RecordingResult;
import software.belbetra.uagrm.root.storage.models.AudioRecordData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;
import software.belbetra.uagrm.root.utils.PermissionUtils;
import software.belbetra.uagrm.root.utils.ToastUtlis;

public class MicrophoneActivity extends AppCompatActivity implements View.OnClickListener, IRecordingResultHandler {

    private TextView tvIntentos;
    private Button button;
    /**
     * Number of timed attempts. It sizes tiempos, bounds contador and divides the total time.
     */
    private static final int NRO_INTENTOS = 3;
    private static final int NOTAS_POR_INTENTO = 1;
    private static final int MUESTRAS_POR_NOTA = 60;
    private static final int AUDIO_RECORD_PERMISSION_REQUEST_CODE = 5;
    private ProgressDialog progressDialog;
    /**
     * Elapsed milliseconds of each successful attempt, filled in order by onRecorded.
     */
    private long[] tiempos;
    /**
     * Successful attempts so far, from 0 to NRO_INTENTOS. A failed recording does not advance it.
     */
    private int contador;
    /**
     * Start time of the attempt in progress, set just before the recorder starts.
     */
    private long tiempoInicial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microphone);
        inicializarVistas();
        inicializarVariables();
        pedirPermisoDeGrabacionDeAudio();
    }

    /**
     * Builds one Playable per note, in list order, from the note's frequency and the fixed value
     * 1000.
     */
    private Playable[] getArrayOfPlayables(List<PianoNote> pianoNotes) {
        Playable[] result = new Playable[pianoNotes.size()];
        for (int i = 0; i < pianoNotes.size(); i++) {
            result[i] = new Playable(pianoNotes.get(i).getFrequency(), 1000);
        }
        return result;
    }

    private void inicializarVariables() {
        contador = 0;
        tiempos = new long[NRO_INTENTOS];
    }

    private void inicializarVistas() {
        tvIntentos = findViewById(R.id.tvIntentos);
        button = findViewById(R.id.btnPruebaMicrofono);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPruebaMicrofono:
                procesarClick();
                break;
        }
    }

    private void procesarClick() {
        if (PermissionUtils.hasPermission(MicrophoneActivity.this, android.Manifest.permission.RECORD_AUDIO)) {
            // contador reaches NRO_INTENTOS only after calibration has been saved, so this press
            // is the CONTINUAR step rather than a new attempt.
            if(contador==NRO_INTENTOS){
                // getExtras() is read directly, so the starting intent must carry extras. In
                // registration mode the flow continues to the vocal register step. Otherwise the
                // screen just closes back to its caller.
                int modo = getIntent().getExtras().getInt(ActivitiesInfo.MODO);
                if(modo == ActivitiesInfo.MODO_REGISTRO){
                    Intent intent = new Intent(MicrophoneActivity.this, VocalRegisterActivity.class);
                    intent.putExtra(ActivitiesInfo.MODO, ActivitiesInfo.MODO_REGISTRO);
                    startActivity(intent);
                    finish();
                } else{
                    finish();
                }
            } else{
                // Disables the button and shows the dialog before recording starts, so no second
                // attempt can begin until onRecorded re-enables the button.
                actualizarVistasPreExecute();
                NotesRecorder notesRecorder = new NotesRecorder(NotesRecorder.MODO.RIGIDO, NOTAS_POR_INTENTO, MUESTRAS_POR_NOTA);
                notesRecorder.setRecordingResultHandler(this);
                // Taken after the setup and right before execute, so the timing covers the
                // recording up to the callback.
                tiempoInicial = new Date().getTime();
                notesRecorder.execute();
            }
        } else {
            // Without permission the press only asks for it, and the user has to press again after
            // granting it.
            PermissionUtils.requestPermissions(MicrophoneActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_RECORD_PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRecorded(RecordingResult recordingResult) {
        // No result means the microphone could not be started; the attempt is not counted.
        if (recordingResult == null) {
            ToastUtlis.mostrarToastCorto(MicrophoneActivity.this, "No te hemos escuchado bien");
            actualizarVistasPostExecute();
            return;
        }
        long tiempoFinal = new Date().getTime();
        // contador is always below NRO_INTENTOS here, because no recording starts once it reaches
        // that value.
        tiempos[contador] = tiempoFinal - tiempoInicial;
        contador++;
        // Saves only once, on the third success, before the views switch to the finished state.
        if(contador==NRO_INTENTOS) guardarDatosDelMicrofono();
        actualizarVistasPostExecute();
    }

    private void actualizarVistasPreExecute(){
        button.setEnabled(false);
        progressDialog = new ProgressDialog(MicrophoneActivity.this);
        // contador + 1 is the attempt about to run, for example "1 de 3" for the first one.
        progressDialog.setMessage("Calibrando el micrófono, " + String.valueOf(contador + 1) + " de " + String.valueOf(NRO_INTENTOS) + " veces");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Relies on actualizarVistasPreExecute having created progressDialog for this attempt. With 2
     * attempts left the text says "veces", and with 1 it says "vez".
     */
    private void actualizarVistasPostExecute(){
        progressDialog.dismiss();
        button.setEnabled(true);
        if(contador<NRO_INTENTOS){
            int restantes = NRO_INTENTOS - contador;
            if(restantes ==1) {
                tvIntentos.setText("Calibra el micrófono " + String.valueOf(restantes) + " vez más");
            } else{
                tvIntentos.setText("Calibra el micrófono " + String.valueOf(restantes) + " veces más");
            }
        } else{
            tvIntentos.setText("La calibración del micrófono se ha realizado con éxito");
            button.setText("CONTINUAR");
        }
    }

    /**
     * Averages the three times using float division, so fractions are kept. For example, 1500,
     * 1600 and 1700 ms sum to 4800, which gives 1600.0 ms and then a rate of 60000 / 1600 = 37.5.
     */
    private void guardarDatosDelMicrofono(){
        long suma = 0;
        for(long tiempo : tiempos) suma += tiempo;
        float promedio = suma / (float)NRO_INTENTOS;
        float notasPorSeg = calcularNotasPorSegundo(promedio);
        AudioRecordData audioRecordData  =new AudioRecordData(notasPorSeg);
        SharedPreferenceManager spm = SharedPreferenceManager.getInstance(MicrophoneActivity.this);
        spm.saveAudioRecordData(audioRecordData);
    }

    /**
     * Divides by the average in milliseconds, so a faster recording gives a higher rate. An
     * average of 2000 ms gives 30.0.
     */
    private float calcularNotasPorSegundo(float promedio){
        // 60 muestras por intento; promedio en milisegundos
        return 60000.0f / promedio;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case AUDIO_RECORD_PERMISSION_REQUEST_CODE:
                // Only a refusal is reported. A grant does nothing here, and recording starts on
                // the next button press.
                if (!(permissions.length > 0 && permissions[0].equals(Manifest.permission.RECORD_AUDIO) && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ToastUtlis.mostrarToastCorto(MicrophoneActivity.this, "Se necesita el permiso");
                }
                break;
        }
    }

    /**
     * Asked up front so that the first press can record. procesarClick checks again in case
     * permission was denied.
     */
    private void pedirPermisoDeGrabacionDeAudio(){
        if (!PermissionUtils.hasPermission(MicrophoneActivity.this, android.Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.requestPermissions(MicrophoneActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_RECORD_PERMISSION_REQUEST_CODE);
        }
    }
}
