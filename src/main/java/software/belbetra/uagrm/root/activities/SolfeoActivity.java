package software.belbetra.uagrm.root.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.models.Exercise;
import software.belbetra.uagrm.root.audioplay.mediaplayer.IPlayerListener;
import software.belbetra.uagrm.root.audioplay.mediaplayer.Player;
import software.belbetra.uagrm.root.music.Intervalo;
import software.belbetra.uagrm.root.music.PianoNote;
import software.belbetra.uagrm.root.music.tests.Ejercicio;
import software.belbetra.uagrm.root.music.tests.Ejercicios;
import software.belbetra.uagrm.root.recording.IRecordingResultHandler;
import software.belbetra.uagrm.root.recording.NotesRecorder;
import software.belbetra.uagrm.root.recording.RecordingAnalizer;
import software.belbetra.uagrm.root.recording.RecordingResult;
import software.belbetra.uagrm.root.storage.models.VocalRegisterData;
import software.belbetra.uagrm.root.storage.session.SharedPreferenceManager;
import software.belbetra.uagrm.root.utils.ToastUtlis;

/*
 * SolfeoActivity
 * Esta Activity permite ejecutar un ejercicio de solfeo (identificar intervalo)
 * Los ejercicios se generan semi-aleatoreamente en funcion a la teoria musical y
 * a las habilidades del usuario
 */
public class SolfeoActivity extends AppCompatActivity implements View.OnClickListener, IPlayerListener {

    /**
     * Attempts allowed per interval. It is also the divisor in the partial score for later
     * attempts.
     */
    private static final int LIMITE_INTENTOS = 3;

    private Button btnReproducir, btnIntentar, btnOmitir;
    private TextView tvNombreEjercicio, tvIntervalo, tvInfo, tvEscuchandoReproduciendo, tvProgreso;
    private NotesRecorder notesRecorder;
    private IRecordingResultHandler recordingResultHandler;

    private int minNote, maxNote; // Limites de la voz del usuario
    private Intervalo intervaloActual; // Intervalo que actualmente se le solicita al usuario
    private int indiceEjercicio; // Indice del ejercicio actual
    private Ejercicio ejercicio; // Ejercicio que este activity ejecuta en este momento
    private int contadorPreguntas; // Numero de preguntas respondidas por el usuario
    private int contadorIntentos; // Numero de intentos que lleva el usuario para la pregunta actual
    private int cantidadPreguntas; //Numero de preguntas que debe responder
    private boolean finalizoEjercicio; // Indica si se termino de ejecutar el ejercicio
    private float calificacion; // Variable para almacenar la calificacion obtenida
    private Exercise exercise;// Objeto de exercise que se recibe de la actividad anterior

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solfeo);

        // The variables have to exist first, because inicializarVistas reads intervaloActual and
        // cantidadPreguntas.
        inicializarVariables();
        inicializarVistas();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running recording is cancelled and the activity finishes. Leaving the screen abandons
        // the exercise, with no resume.
        if (notesRecorder != null &&notesRecorder.isInitialized()){
            notesRecorder.cancel(true);
        }
        finish();
    }

    // Enlazamos todas las vistas con las variables e inicializamos componentes y textviews
    private void inicializarVistas() {

        // Instanciamos y manejamos los clicks de los botones
        btnReproducir = findViewById(R.id.btnReproducir);
        btnIntentar = findViewById(R.id.btnIntentar);
        btnOmitir = findViewById(R.id.btnOmitir);
        btnIntentar.setOnClickListener(this);
        btnReproducir.setOnClickListener(this);
        btnOmitir.setOnClickListener(this);

        // Linkeamos todos los textviews
        tvNombreEjercicio = findViewById(R.id.tvEjercicio);
        tvIntervalo = findViewById(R.id.tvIntervalo);
        tvInfo = findViewById(R.id.tvInfo);
        tvEscuchandoReproduciendo = findViewById(R.id.tvEscuchandoReproduciendo);
        tvProgreso = findViewById(R.id.tvProgreso);

        actualizarProgreso();
        tvEscuchandoReproduciendo.setText("");
        tvIntervalo.setText(intervaloActual.getPrettyShortAmericanName());

    }

    /*
    * Inicializamos todas las vatiables a excepcion de btnReproducir,btnIntentar,btnOmitir,tvEjercicio,
    * tvIntervalo,tvInfo, y tvEscuchandoReproduciendo.
    * Terminada la inicializacion (si todo transcurre con exito) podremos calcular con exito el primer intervalo
    */
    private void inicializarVariables() {

        // Instanciamos el manejador de resultados de la grabacion de la voz del usuario
        recordingResultHandler =new SolfeoActRecordingResultHandler();

        // Obtenemos el indice que se paso a este activity
        // Utilizamos excepcion por si ocurre un error de conversion
        // En caso de error establecemos un valor por defecto
        contadorPreguntas = 0;
        contadorIntentos = 0;
        finalizoEjercicio = false;
        calificacion = 0;
        // If the extra cannot be read, exercise type 0 is used.
        try {
            exercise = getIntent().getExtras().getParcelable("Exercise");
        }catch (Exception e){
            exercise =new Exercise("Titulo","Descripcion","10/10",0);
        }
        indiceEjercicio = exercise.getType();

        // Obtenemos el ejercicio (un ejercicio indica que tipo de intervalos mostrar y cuantas preguntas tendrá)
        ejercicio = Ejercicios.EJERCICIOS_SOLFEO[indiceEjercicio];
        cantidadPreguntas = ejercicio.getNroPreguntas();


        VocalRegisterData vrd =SharedPreferenceManager.getInstance(this).getVocalRegisterData();
        minNote = vrd.getMinNote();
        maxNote = vrd.getMaxNote();

        calcularNuevoIntervalo();
    }

    /*
    * Calcula el nuevo intervalo para que el usuario intente resolverlo
    * El intervalo es generado en funcion a los limites de su voz y al ejercicio actual
    *
    * Cada intervalo es generado en funcion del ejercicio actual
    * Todos los intervalos son generador bajo la formula:
    * rand.nextInt(MAX_SEMITONOS - MIN_SEMITONOS + 1) + MIN_SEMITONOS
    * Esto hace que el intervalo de semitonos siempre este entre el limite máximo y mínimo propuesto
    * con respecto al ejercicio actual para solfear
    *
    * El tipo de intervalo puede ser ascendente, descendente o mixto
    * */
    private void calcularNuevoIntervalo() {
        Random rand = new Random();
        // Example: min 3 and max 7 give nextInt(5) = 0..4, plus 3, so 3..7 inclusive. This
        // requires max >= min.
        int semitonos =rand.nextInt(ejercicio.getMaxIntervalo() - ejercicio.getMinIntervalo()+1)+ejercicio.getMinIntervalo();
        if (ejercicio.getTipo()== Ejercicio.TIPO.MIXTO){
            intervaloActual = new Intervalo(semitonos,minNote,maxNote);
        } else if (ejercicio.getTipo()== Ejercicio.TIPO.ASCENDENTE){
            intervaloActual = new Intervalo(Intervalo.MODO.Ascendente,semitonos,minNote,maxNote);
        } else {
            intervaloActual = new Intervalo(Intervalo.MODO.Descendente,semitonos,minNote,maxNote);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
    /*
    * Permite omiitir un intervalo y mostrar un nuevo intervalo
    * Permite omitir un intervalo y sumar 1 pregunta de progreso
    * */
    private void procesarClickBtnOmitir() {
        // Si el ejercicio termino aqui se actua como btn continuar y se cierra el activity
        if (!finalizoEjercicio) {
            // Skipping counts as an answered question that adds nothing to calificacion. The next
            // question starts with no failed attempts.
            contadorPreguntas++;
            contadorIntentos = 0;
            if (contadorPreguntas>=cantidadPreguntas){
                finalizoEjercicio=true;
                actualizarVistasFinalizacion();
            } else {
                calcularNuevoIntervalo();
                tvIntervalo.setText(intervaloActual.getPrettyShortAmericanName());
                actualizarProgreso();
            }
        } else {
            finish();
        }
    }
    /*
    * Ejecuta el reproductor y reproduce el intervalo
    * */
    private void procesarClickBtnReproducir() {
        if (!finalizoEjercicio){
            actualizarVistasPreReproduccion();
            Player player= new Player(this);
            player.setListener(this);

            Integer notas[]= new Integer[]{
                    intervaloActual.getPrimeraNota().getIndex(),intervaloActual.getSegundaNota().getIndex()
            };

            // Running on the thread pool means playback does not queue behind other tasks on
            // AsyncTask's default serial executor.
            player.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,notas);
        }
    }

    /*
    * Ejecuta el hilo pasandole todos los datos importantes:
    *   - El second parameter indica que necesitamos grabar dos tonos altos (consecutivos). Por las caracteristicas del algoritmo
    *     Dos tonos altos nos dan la certeza que el usuario escucho las notas
    *   - El third parameter calcula la cantidad de muestras necesarias para que una nota tenga una duracion de 2/3 de segundo
    * */
    private void procesarClickBtnIntentar() {
        if (!finalizoEjercicio){
            actualizarVistasPreRecord();
            notesRecorder= new NotesRecorder(NotesRecorder.MODO.SEMIFLEXIBLE,2,calcularMuestrasPorNota());
            notesRecorder.setRecordingResultHandler(recordingResultHandler);
            notesRecorder.execute();
        }
    }

    /*
    * Indica al usuario la progreso actual
    * */
    private void actualizarProgreso() {
        // Shows the question in progress, counting from 1. With 2 answered out of 5 it reads
        // "3/5".
        tvProgreso.setText(String.valueOf(contadorPreguntas+1)+"/"+cantidadPreguntas);
    }

    /* *
    * Actualiza las vistas cuando acabo el ejercicio con exito (es decir, el usuario respondio
    * el nro de preguntas); Tambien actualiza las vistas cuando el usuario omitio el test
    * */
    private void actualizarVistasFinalizacion() {
        btnReproducir.setEnabled(false);
        btnIntentar.setEnabled(false);
        btnOmitir.setEnabled(true);
        btnOmitir.setText("Continuar");
        // Percentage of the maximum, since each question adds at most 1. Example: calificacion 4.0
        // over 5 questions shows 80.00.
        tvIntervalo.setText("Tu puntuación: "+String.format("%.2f",calificacion/ cantidadPreguntas *100)+" pts");
        tvEscuchandoReproduciendo.setText("El test ha finalizado");
    }

    /*
     * (Utilizamos 2/3 de segundo para una nota porque el metodo de analisis necesita data suficiente
     * para calcular con precision las frecuenias recibidas)
     */
    private int calcularMuestrasPorNota() {
        SharedPreferenceManager spm= SharedPreferenceManager.getInstance(this);
        float muestrasPorSeg = spm.getAudioRecordData().getNotesPerSecond();
        // Example: 30 per second gives 20 per note, which is two thirds of a second.
        float muestrasPorNota = (2f*muestrasPorSeg)/3f;
        return Math.round(muestrasPorNota);
    }

    /*
    * Actualiza las vistas previo a grabar la voz del usuario
    * */
    private void actualizarVistasPreRecord() {
        // All buttons stay disabled until the recording result arrives, so playback and recording
        // cannot overlap.
        btnReproducir.setEnabled(false);
        btnIntentar.setEnabled(false);
        btnOmitir.setEnabled(false);
        tvEscuchandoReproduciendo.setText("Escuchando tu voz...");
    }

    /*
    * Actualiza las vistas luego de haber grabado la voz del usuario
    * */
    private void actualizarVistasPostRecord() {
        if (!finalizoEjercicio){
            btnReproducir.setEnabled(true);
            btnIntentar.setEnabled(true);
            btnOmitir.setEnabled(true);
            tvIntervalo.setText(intervaloActual.getPrettyShortAmericanName());
            tvEscuchandoReproduciendo.setText("");
            actualizarProgreso();
        } else {
            actualizarVistasFinalizacion();
        }
    }

    /*
     * Actualiza las vistas previo a reproducir la melodia de las notas resultantes del intervalo
     * */
    private void actualizarVistasPreReproduccion() {
        btnReproducir.setEnabled(false);
        btnIntentar.setEnabled(false);
        btnOmitir.setEnabled(false);
        tvEscuchandoReproduciendo.setText("Reproduciendo...");
    }
    /*
    * Actualiza las vistas luego de reproducir la melodia de las notas resultantes del intervalo
    * */
    private void actualizarVistasPostReproduccion() {
            btnReproducir.setEnabled(true);
            btnIntentar.setEnabled(true);
            btnOmitir.setEnabled(true);
            tvEscuchandoReproduciendo.setText("");
    }

    @Override
    public void onFinish() {
        actualizarVistasPostReproduccion();
    }

    /**
     * Updates the activity's counters and interval directly, so every result moves the same state
     * the buttons use.
     */
    private class SolfeoActRecordingResultHandler implements IRecordingResultHandler{
        /*
                    Todos los posibles casos son manejados de la siguiente forma:
                    - Si se capto sonido y ademas no ocurrieron errores, extraemos las
                      notas y las comparamos con el resultado de las notas respectivas del
                      intervalo que resuelve el usuario. En caso de ser correcto mostramos
                      Un toast confirmativo y seteamos variables para mostrar el nuevo
                      intervalo a resolver. Demostraremos un toast informativo y aumentaremos
                      la calificacion en base a los intentos que le tomo resolver el ejercicio
                    - El caso de que el intervalo cantado por el usuario sea incorrecto sera
                      contemplado en el else
                    - Los casos en los que hayan errores seran atendidos cada uno de forma
                      particular en cada case del switch, pero el caso de uso en todos viene a
                      ser una reinicializacion en los valores del ejercicio
                 */
        @Override
        public void onRecorded(RecordingResult recordingResult) {

            // No result means the microphone could not be started; it counts as not heard.
            RecordingResult.ESTADO estado = recordingResult != null ? recordingResult.getEstado() : RecordingResult.ESTADO.DESCONOCIDO;
            // Only an OK state with at least two sung notes can score. The first two sung notes
            // must equal the interval's two notes in order.
            if (estado == RecordingResult.ESTADO.OK){
                RecordingAnalizer recordingAnalizer = new RecordingAnalizer(calcularMuestrasPorNota());
                List<PianoNote> notasCantadas = recordingAnalizer.getRecordedNotes(recordingResult.getRecordedNotes());

                if (notasCantadas.size()>=2) {
                    if (intervaloActual.getPrimeraNota().equals(notasCantadas.get(0))
                            && intervaloActual.getSegundaNota().equals(notasCantadas.get(1))) {
                        // The successful attempt is counted before scoring, so a first-try answer
                        // scores with contadorIntentos = 1. The counter is reset afterwards for
                        // the next question.
                        contadorIntentos++;
                        aumentarCalificacion();
                        contadorPreguntas++;
                        contadorIntentos=0;
                        // A new interval is drawn even after the last question. When
                        // finalizoEjercicio is set, the final view replaces it.
                        calcularNuevoIntervalo();
                        if (contadorPreguntas == cantidadPreguntas) {
                            finalizoEjercicio = true;
                        }
                        ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "OK");
                    } else {
                        procesarIntentoFallido();
                        ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "NO");
                    }
                } else {
                    procesarIntentoFallido();
                    ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "NO");
                }
            } else {
                switch (estado){
                    case DESCONOCIDO: ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "No te hemos escuchado bien");break;
                    case NUNCA_CANTO: ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "No se escuchó nigún sonido");break;
                    case RUIDOS_INTERMINTENTES: ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "No te hemos escuchado bien");break;
                    case CANTO_EXCESIVO: ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "Te has extendido un poco mientras cantas");break;
                    case INCOMPLETO: ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "No has cantado todas las notas");break;
                }
                // Every error state counts as a failed attempt.
                procesarIntentoFallido();
                ToastUtlis.mostrarToastCorto(SolfeoActivity.this, "NO");
            }
            // Runs once per recording. After the last question it shows the final score instead of
            // the next interval.
            actualizarVistasPostRecord();
        }

        private void aumentarCalificacion() {
            // With LIMITE_INTENTOS = 3: success on attempt 1 adds 1, on attempt 2 adds 2/3, on
            // attempt 3 adds 1/3.
            calificacion+=1f-(((float) contadorIntentos-1)/LIMITE_INTENTOS);
        }

        /*
        * Esta funcion se llama cuando un usuario se equivoco en responder el intervalo
        * */
        private void procesarIntentoFallido() {
            contadorIntentos++;
            // After the third failure the interval is replaced and the question counts as answered
            // with no score.
            if (contadorIntentos>= LIMITE_INTENTOS){
                calcularNuevoIntervalo();
                contadorIntentos=0;
                contadorPreguntas++;
                if (contadorPreguntas>=cantidadPreguntas){
                    finalizoEjercicio = true;
                    actualizarVistasFinalizacion();
                }
            }
        }
    }

}
