/*
 * Runs a vocal range test: starting from a default low note chosen by the user's stage and gender,
 * it asks the user to sing one note lower at a time down to a floor, then one note higher at a
 * time from a default high note up to a ceiling. Each round plays the note through Player, records
 * one note with NotesRecorder and compares the most-heard pitch in VocRegActivityRecordingHandler.
 * Three failures in a row or the skip button end the current direction. The final low and high
 * notes are saved with their register name. The Continuar button then either closes the screen or
 * moves on to calibration.
 */
package software.belbetra.uagrm.root.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.utils.ActivitiesInfo;
import software.belbetra.uagrm.root.audioplay.mediaplayer.IPlayerListener;
import software.belbetra.uagrm.root.audioplay.mediaplayer.Player;
import software.belbetra.uagrm.root.music.PianoNote;
import software.belbetra.uagrm.root.music.RegistrosVocales;
import software.belbetra.uagrm.root.recording.IRecordingResultHandler;
import software.belbetra.uagrm.root.recording.NotesRecorder;
import software.belbetra.uagrm.root.recording.RecordingResult;
import software.belbetra.uagrm.root.recording.models.RecordedNote;
import software.belbetra.uagrm.root.storage.models.UserData;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;
import software.belbetra.uagrm.root.utils.ToastUtlis;

public class VocalRegisterActivity extends AppCompatActivity implements
        View.OnClickListener,IPlayerListener {

    /**
     * Number of consecutive failed attempts on one note after which the current direction is
     * treated as exhausted.
     */
    private static final int LIMITE_INTENTOS = 3;
    private UserData userData;
    private TextView   tvNota, tvNotaAmericana, tvEscuchandoReproduciendo, tvInfo;
    private Button btnReproducir,btnIntentar,btnOmitir;
    private RelativeLayout container_btnReproducirIntentar;
    /**
     * notaAbajo and notaArriba hold the note currently asked in each direction, and they are what
     * gets saved. minNotaAbajo and maxNotaArriba are the hard limits they may not pass.
     */
    private int maxNotaArriba, minNotaAbajo, notaAbajo, notaArriba;
    /**
     * False while searching downward for the low limit, true once searching upward for the high
     * limit; the test only goes from false to true.
     */
    private boolean subiendo;
    private PianoNote pianoNote;
    /**
     * Once true, the test is over; the skip button then navigates away and recording or playback
     * no longer change the result.
     */
    private boolean finalizado;

    private IRecordingResultHandler recordingResultHandler;
    /**
     * Reset to zero on every correct note and whenever the direction switches, so it counts
     * failures on the current note only.
     */
    private int contador;//intentos fallidos seguidos
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_register_2);
        // Must run before inicializarVistas, which reads pianoNote to fill the note labels.
        inicializarVariables();
        inicializarVistas();
    }

    private void inicializarVariables()
    {//inicializamos variables que vamos a usar

        recordingResultHandler= new VocRegActivityRecordingHandler();
        // Sets notaAbajo, which the PianoNote below depends on, so the test starts at the default
        // low note.
        inicializarRegistroVocal();

        subiendo =false;
        finalizado =false;
        pianoNote = new PianoNote(notaAbajo);
        contador=0;
    }
    private void inicializarRegistroVocal(){
        //sacamos los datos del usuario para determinar las notas que vamos a pedirle al usuario q cante
        SharedPreferenceManager spm = SharedPreferenceManager.getInstance(this);
        userData = spm.getUserData();
        // A child stage picks the child ranges regardless of gender; otherwise "Mujer" picks the
        // female ranges and any other gender value picks the male ones.
        if (userData.getStage().equals("Ni\u00f1ez")) {//es niño
            notaAbajo = RegistrosVocales.NOTA_MIN_NINO_POR_DEFECTO;
            notaArriba = RegistrosVocales.NOTA_MAX_NINO_POR_DEFECTO;
            minNotaAbajo= RegistrosVocales.NOTA_MIN_NINO;
            maxNotaArriba=RegistrosVocales.NOTA_MAX_NINO;
        } else {//es adulto
            if (userData.getGender().equals("Mujer")) {
                notaAbajo = RegistrosVocales.NOTA_MIN_MUJER_POR_DEFECTO;
                notaArriba = RegistrosVocales.NOTA_MAX_MUJER_POR_DEFECTO;
                minNotaAbajo= RegistrosVocales.NOTA_MIN_MUJER;
                maxNotaArriba=RegistrosVocales.NOTA_MAX_MUJER;
            } else {
                notaAbajo = RegistrosVocales.NOTA_MIN_HOMBRE_POR_DEFECTO;
                notaArriba = RegistrosVocales.NOTA_MAX_HOMBRE_POR_DEFECTO;
                minNotaAbajo= RegistrosVocales.NOTA_MIN_HOMBRE;
                maxNotaArriba=RegistrosVocales.NOTA_MAX_HOMBRE;
            }
        }
    }
    private void inicializarVistas(){
        tvNota = findViewById(R.id.tvNota);
        tvNotaAmericana=findViewById(R.id.tvNotaAmericana);

        tvEscuchandoReproduciendo=findViewById(R.id.tvEscuchandoReproduciendo);
        tvInfo=findViewById(R.id.tvInfo);

        btnReproducir= findViewById(R.id.btnReproducir);
        btnReproducir.setOnClickListener(this);
        btnIntentar= findViewById(R.id.btnIntentar);
        btnIntentar.setOnClickListener(this);
        btnOmitir= findViewById(R.id.btnOmitir);
        btnOmitir.setOnClickListener(this);
        // During the downward phase this button means the user cannot go lower.
        btnOmitir.setText("DEMASIADO GRAVE");

        tvNotaAmericana.setText(pianoNote.getPrettyAmericanName());
        tvNota.setText(pianoNote.getPrettyName());
        tvEscuchandoReproduciendo.setText("");

        container_btnReproducirIntentar=findViewById(R.id.container_btnReproducirIntentar);


    }
    @Override
    public void onResume()
    {
        super.onResume();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnIntentar:
                procesarClickBtnIntentar();
                break;
            case R.id.btnOmitir:
                procesarClickBtnOmitir();
                break;
            case R.id.btnReproducir:
                procesarClickBtnReproducir();
                break;
        }
    }

    /**
     * Depending on state, the same button either leaves the test or ends the current search
     * direction.
     */
    private void procesarClickBtnOmitir() {
        if(finalizado){
            int mode=ActivitiesInfo.MODO_CONF;
            try
            {
                // If the activity was started without extras the lookup throws, and the mode stays
                // MODO_CONF, which just closes the screen.
                mode=getIntent().getExtras().getInt(ActivitiesInfo.MODO);
            } catch (Exception ex) {}
            if(mode==ActivitiesInfo.MODO_REGISTRO){
                Intent intent = new Intent(this, CalibrateActivity.class);
                intent.putExtra(ActivitiesInfo.MODO,ActivitiesInfo.MODO_REGISTRO);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        }else{//es el intento de subir o bajar
            // Giving up while going up ends the test; giving up while going down switches to the
            // upward search from the default high note.
            if(subiendo){
                //cuando se abandona la subida, finalizar
                this.finalizado=true;
                btnOmitir.setText("CONTINUAR");
                guardarVocalRegisterData();
            }else{//todavia no se esta subiendo
                subiendo =true;
                contador=0;
                pianoNote=new PianoNote(notaArriba);
                btnOmitir.setText("DEMASIADO AGUDO");
            }
            actualizarVistasPostRecord();
        }
    }
    private void procesarClickBtnReproducir() {
        // Playback is ignored after the test ends; the buttons are disabled until Player calls
        // onFinish.
        if(!finalizado){
            actualizarVistasPreReproduccion();
            Player player=new Player(this);
            player.setListener(this);
            // The note index is passed to the background task, which plays that piano note.
            player.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pianoNote.getIndex());
        }
    }

    private void procesarClickBtnIntentar() {

        // Buttons stay disabled until the handler's onRecorded re-enables them through
        // actualizarVistasPostRecord.
        actualizarVistasPreRecord();
        // Asks for a single note held for the number of samples computed below.
        NotesRecorder notesRecorder= new NotesRecorder(NotesRecorder.MODO.SEMIFLEXIBLE,1,calcularMuestrasPorNota());
        notesRecorder.setRecordingResultHandler(recordingResultHandler);
        notesRecorder.execute();
    }
    /**
     * Example: with 9 notes per second stored from calibration, round(2*9/3) = 6 samples; with 10
     * it is round(6.67) = 7.
     */
    private int calcularMuestrasPorNota(){//cantidad de cubetas que se deben llenar con la nota
        float notasPorSegundo;//valor calculado y guardado después
        // de la calibracion nota/duracion
        SharedPreferenceManager spm = SharedPreferenceManager.getInstance(this);
        notasPorSegundo=spm.getAudioRecordData().getNotesPerSecond();
        //se piden 2/3 de las muestras de un segundo para dar un margen a la grabacion
        //y que no se entrecorte el audio
        return Math.round(2f*notasPorSegundo/3f);
    }
    /**
     * Steps one semitone outward in the current direction and returns the next note to ask. At the
     * ceiling it returns the current pianoNote unchanged, which onRecorded treats as the end of
     * the test. At the floor it switches to ascending and returns the default high note instead.
     */
    private PianoNote buscarNuevaNota()
    {
        PianoNote newPianoNote;
        if(subiendo)
        {
            if (notaArriba != maxNotaArriba)
            {
                // The counter moves before the note is sung, so notaArriba always equals the note
                // being requested.
                notaArriba++;
                newPianoNote = new PianoNote(notaArriba);
            }else
            {
                newPianoNote=pianoNote;
            }
        }else
        {
            if(notaAbajo !=minNotaAbajo)
            {
                notaAbajo--;
                newPianoNote = new PianoNote(notaAbajo);
            }else{
                subiendo=true;//se alcanzo la nota mas grave permitida, pasamos a subir
                btnOmitir.setText("DEMASIADO AGUDO");
                newPianoNote = new PianoNote(notaArriba);
            }
        }
        return newPianoNote;
    }

    @Override
    public void onFinish() {
        actualizarVistasPostReproduccion();
    }



    /**
     * Saves the current low and high notes with the register name RegistrosVocales derives from
     * them plus gender and stage. actualizarVistasPostRecord later reads this back to show the
     * result.
     */
    private void guardarVocalRegisterData() {
        String registro = RegistrosVocales.obtenerRegistro(userData.getGender(), userData.getStage(), notaAbajo, notaArriba);
        VocalRegisterData vocalRegisterData = new VocalRegisterData(notaAbajo, notaArriba, registro);
        SharedPreferenceManager.getInstance(this).saveVocalRegisterData(vocalRegisterData);
    }


    /**
     * Receives each recording result, decides whether the requested note was sung, and advances,
     * retries or finishes the test.
     */
    private class VocRegActivityRecordingHandler implements IRecordingResultHandler
    {
        @Override
        public void onRecorded(RecordingResult recordingResult) {
            // No result means the microphone could not be started; it counts as not heard.
            RecordingResult.ESTADO estado = recordingResult != null ? recordingResult.getEstado() : RecordingResult.ESTADO.DESCONOCIDO;
            if (estado == RecordingResult.ESTADO.OK)
            {
                PianoNote notaEscuchada = buscarNotaMasEscuchada(recordingResult.getRecordedNotes());
                // A match means the most frequent recorded pitch equals the requested note;
                // anything else counts as one failed attempt.
                if(pianoNote.equals(notaEscuchada)){
                    PianoNote newPianoNote = buscarNuevaNota();
                    // Only the ceiling case returns the same object, so equality here means no
                    // higher note is left to ask.
                    if(pianoNote.equals(newPianoNote))//si la nota que le sigue se llego al limite, no hay
                        //mas notas para pedir, se va a finalizar antes de actualizar el pianoNote
                    {
                        finalizado = true;
                        guardarVocalRegisterData();
                    }
                    pianoNote=newPianoNote;
                    contador=0;
                }else{
                    procesarIntentoFallido();
                }

            }else{
                // Every non-OK state, with or without a toast, counts as a failed attempt on the
                // same note.
                switch (estado){
                    case RUIDOS_INTERMINTENTES:
                    case DESCONOCIDO:
                        ToastUtlis.mostrarToastCorto(VocalRegisterActivity.this,"No te hemos escuchado bien");
                        break;
                    case NUNCA_CANTO:
                        ToastUtlis.mostrarToastCorto(VocalRegisterActivity.this,"No se escuchó nigún sonido");
                        break;
                    case INCOMPLETO:
                        ToastUtlis.mostrarToastCorto(VocalRegisterActivity.this,"No has cantado todas las notas");
                        break;
                    case CANTO_EXCESIVO:
                        ToastUtlis.mostrarToastCorto(VocalRegisterActivity.this,"Te has extendido un poco mientras cantas");
                        break;
                }
                procesarIntentoFallido();
            }

            // Runs after every outcome so buttons come back and labels show the next note or the
            // final result.
            actualizarVistasPostRecord();
        }

        /**
         * Counts how often each pitch index appears, skipping entries with index -1, and returns
         * the most frequent one. Ties go to the index seen first, because indexOf finds the first
         * maximum. Example: 60, 62, 60, 62 gives counts 2 and 2, so 60 is returned. At least one
         * entry must have an index other than -1, since Collections.max throws on an empty list.
         */
        private PianoNote buscarNotaMasEscuchada(List<RecordedNote> recordedNotes) {
            List<Integer> indices = new LinkedList<>();
            List<Integer> apariciones = new LinkedList<>();
            int i;
            for (RecordedNote note : recordedNotes){
                if(note.getIndex()!=-1){
                    i=indices.indexOf(note.getIndex());
                    if(i!=-1){
                        apariciones.set(i, apariciones.get(i) + 1);
                    }else{
                        indices.add(note.getIndex());
                        apariciones.add(1);
                    }
                }
            }
            Integer maximaFrecuencia= Collections.max(apariciones);
            i=apariciones.indexOf(maximaFrecuencia);
            return new PianoNote(indices.get(i));
        }
        /**
         * Called for wrong pitches and bad recordings alike. On the third failure in a row it ends
         * the upward search or switches from downward to upward.
         */
        private void procesarIntentoFallido() {
            contador++;
            if(contador>=LIMITE_INTENTOS){
                contador=0;
                //habiendo agotado los intentos asumimos que es demasiado grave o demasiado agudo
                if(subiendo)
                {//el usuario no alcanza notas mas agudas, finalizar
                    finalizado=true;
                    guardarVocalRegisterData();
                }
                else{
                    //se encontro el limite grave, pasamos a buscar el limite agudo
                    subiendo=true;
                    // The upward search starts at the default high note, not next to the last low
                    // note tried.
                    pianoNote=new PianoNote(notaArriba);
                    btnOmitir.setText("DEMASIADO AGUDO");
                }
            }
        }
    }

    private  void actualizarVistasPreRecord(){
        btnReproducir.setEnabled(false);
        btnIntentar.setEnabled(false);
        btnOmitir.setEnabled(false);
        tvEscuchandoReproduciendo.setText("Escuchando tu voz...");
        // Grey background marks the controls as busy while the microphone listens.
        container_btnReproducirIntentar.setBackgroundColor(getResources().getColor(R.color.grey_sp1));
    }
    private void actualizarVistasPostRecord()
    {
        btnReproducir.setEnabled(true);
        btnIntentar.setEnabled(true);
        btnOmitir.setEnabled(true);
        tvEscuchandoReproduciendo.setText("");
        tvNotaAmericana.setText(pianoNote.getPrettyAmericanName());
        tvNota.setText(pianoNote.getPrettyName());
        container_btnReproducirIntentar.setBackgroundColor(getResources().getColor(R.color.grey));
        // Applied after the normal label update so the final message overrides the note names.
        // guardarVocalRegisterData is called before finalizado is observed here on every path, so
        // the stored register read below is current.
        if (finalizado)
        {
            tvNotaAmericana.setText("OK");
            tvNota.setText("");
            tvEscuchandoReproduciendo.setText("El test ha finalizado. Tu registro vocal: " + SharedPreferenceManager.getInstance(this).getVocalRegisterData().getRegistro());
            btnIntentar.setEnabled(false);
            btnReproducir.setEnabled(false);
            // From here the skip button acts as the exit handled in procesarClickBtnOmitir.
            btnOmitir.setText("Continuar");
        }
    }
    /**
     * Same lockout as recording so a new playback or recording cannot start while a note plays.
     */
    private  void actualizarVistasPreReproduccion(){
        btnReproducir.setEnabled(false);
        btnIntentar.setEnabled(false);
        btnOmitir.setEnabled(false);
        tvEscuchandoReproduciendo.setText("Reproduciendo...");
        container_btnReproducirIntentar.setBackgroundColor(getResources().getColor(R.color.grey_sp1));
    }
    /**
     * Unlike actualizarVistasPostRecord this leaves the note labels alone, since playback does not
     * change the requested note.
     */
    private void actualizarVistasPostReproduccion(){
        btnReproducir.setEnabled(true);
        btnIntentar.setEnabled(true);
        btnOmitir.setEnabled(true);
        tvEscuchandoReproduciendo.setText("");
        container_btnReproducirIntentar.setBackgroundColor(getResources().getColor(R.color.grey));
    }
}
