package software.belbetra.uagrm.root.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

import software.belbetra.uagrm.root.recording.models.RecordedNote;
import software.belbetra.uagrm.root.tarsos.PitchDetectionResult;
import software.belbetra.uagrm.root.tarsos.Yin;
import software.belbetra.uagrm.root.utils.AudioUtils;

/**
 * Background recorder. Each findNote() call reads one buffer and runs Yin on it, giving one
 * RecordedNote, so every "sample" counted below is one buffer.
 */
public class NotesRecorder extends AsyncTask<Void, Void, RecordingResult> {


    private IRecordingResultHandler recordingResultHandler;

    private MODO modo;
    private int cantidadDeNotas;
    private int muestrasPorNota;

    public enum MODO {RIGIDO, SEMIFLEXIBLE, FLEXIBLE};

    private int sampleRate;
    private int bufferSize;
    private int readSize;
    private AudioRecord audioRecord;
    private volatile boolean isRecording;
    private volatile short[] intermediaryBuffer;
    private volatile float[] buffer;
    private volatile int amountRead;
    private volatile Yin yin;
    private volatile PitchDetectionResult result;



    /**
     * The AudioRecord is created here, not in doInBackground. release() frees it.
     */
    public NotesRecorder(MODO modo, int cantidadDeNotas, int muestrasPorNota){
        this.modo = modo;
        this.cantidadDeNotas = cantidadDeNotas;
        this.muestrasPorNota = muestrasPorNota;

        this.init();
    }

    private void init(){
        sampleRate = AudioUtils.getSampleRate();
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
        // bufferSize is in bytes and readSize is in 16-bit samples, so each read takes half the
        // minimum buffer. Example: 3584 bytes gives 896 samples per read.
        readSize = (bufferSize / 4);
        buffer = new float[readSize];
        intermediaryBuffer = new short[readSize];
        isRecording = false;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Yin is built for exactly readSize samples, which is the length findNote always passes
        // it.
        yin = new Yin(sampleRate, readSize);
    }

    public IRecordingResultHandler getRecordingResultHandler() {
        return recordingResultHandler;
    }

    public void setRecordingResultHandler(IRecordingResultHandler recordingResultHandler) {
        this.recordingResultHandler = recordingResultHandler;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the worker thread and blocks until the chosen recording mode ends.
     */
    @Override
    protected RecordingResult doInBackground(Void... params) {
        RecordingResult recordingResult = null;

        if(modo == MODO.RIGIDO) {
            recordingResult = grabarEnModoRigido();
        }else if(modo == MODO.SEMIFLEXIBLE){
            recordingResult = grabarEnModoSemiflexible();
        }
        else if(modo == MODO.FLEXIBLE){
            recordingResult = null;
        }

        return recordingResult;
    }

    /**
     * Runs on the main thread. Setting a handler is optional.
     */
    @Override
    protected void onPostExecute(RecordingResult recordingResult) {
        super.onPostExecute(recordingResult);
        if(recordingResultHandler != null) {
            recordingResultHandler.onRecorded(recordingResult);
        }
    }

    /**
     * Stops capture on cancel and clears isRecording.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.interrupt();
    }

    /**
     * Se graban cantidadDeNotas * muestrasPorNota muestras de forma fija, sin importar lo que se cante.
     *
     * Devuelve null si no se pudo inicializar el audioRecorder
     */
    private RecordingResult grabarEnModoRigido(){
        RecordingResult recordingResult;
        if(isInitialized()) {
            List<RecordedNote> recordedNotes = new LinkedList<RecordedNote>();
            isRecording = true;
            audioRecord.startRecording();

            RecordedNote recordedNote;
            // Reads exactly cantidadDeNotas * muestrasPorNota buffers whatever is heard, unless the
            // task is cancelled. Example: 2 notes with 20 samples each gives 40 buffers, silent ones
            // included.
            for(int i = 0; i < cantidadDeNotas && !isCancelled(); i++) {
                for (int j = 0; j < muestrasPorNota && !isCancelled(); j++) {
                    recordedNote = this.findNote();
                    recordedNotes.add(recordedNote);
                    System.out.println(recordedNote);
                }
            }

            audioRecord.stop();

            recordingResult = new RecordingResult();
            recordingResult.setRecordedNotes(recordedNotes);
        }else{
            recordingResult = null;
        }
        return recordingResult;
    }

    /**
     * Se hace un recording de tantas notas como fueron indicadas
     * si pasa un cierto tiempo sin cantar nada despues de haber empezado a grabar se asume que se acabo el examen.
     * Notas:
     * Si acabo antes de lo indicado --> Se asume que no escucho todas las notas
     * Si se cantan mas notas no se toman en cuenta
     *
     * Puede devolver los estados: OK, INCOMPLETO, NUNCA_CANTO, CANTO_EXCESIVO, RUIDOS_INTERMINTENTES
     * Devuelve null si no se pudo inicializar el audioRecorder
     */
    private RecordingResult grabarEnModoSemiflexible(){

        RecordingResult recordingResult;

        if(isInitialized()) {

            // Se mantiene un contador acerca de cuanto tiempo se estuvo en silencio luego de haber iniciado la grabacion
            boolean inicioSilencioso = true;
            int cantMuestrasEnSilencio = 0;
            // Example with muestrasPorNota 12: 72 samples allowed before the first sound, 120
            // consecutive sounding samples at most, 2 silent samples to separate notes, and 72
            // silent samples after singing.
            int maxTiempoInicio = 6 * muestrasPorNota; // se espera que empiece a cantar dentro del tiempo de 6 notas

            // Se controla las muestras que se escucharon sin interrupciones
            int cantMuestConSonConsec = 0;

            // Intencion de haber cantado una nota
            boolean intencionDeNota = false;
            int maxMuestrasConSonidoConsecutivas = 10 * muestrasPorNota; // se asume que se le dedica 10 notas de tiempo para cantar cada nota

            // Muestras consecutivas sin sonido
            int cantMuestSinSonConsec = 0;
            // Math.round rounds half up, so 3 gives 1. Values below 3 give 0. Because the silence
            // counter is incremented before it is compared with this value, it would then never
            // match, and no note or noise burst would be counted.
            int muestrasNecesariasEntreNotas = (int)Math.round(muestrasPorNota / 6.0); // silencio minimo para separar una nota de la siguiente

            // Cantidad de notas escuchadas
            int cantNotas = 0;
            int maxNotas = cantidadDeNotas;

            // Despues de cantar una nota no se debe superar este tiempo concecutivamente
            int maxTiempoSinCantar = 6 * muestrasPorNota;

            // Cantidad de ruidos intermitentes tolerados antes de terminar la grabacion
            int intentosRuidosIntermitentes = 0;
            int maxRuidosIntermitentes = 5;



            List<RecordedNote> recordedNotes = new LinkedList<RecordedNote>();
            isRecording = true;
            audioRecord.startRecording();

            // Every break below sets a state, so DESCONOCIDO is returned only from a cancelled task,
            // whose result is never delivered.
            RecordingResult.ESTADO estadoFinal = RecordingResult.ESTADO.DESCONOCIDO;

            RecordedNote recordedNote;
            // The loop ends through a break or when the task is cancelled. Every buffer is kept,
            // silent ones included, so the list can later be split into notes by RecordingAnalizer.
            while(!isCancelled()) {
                // Se lee una nota
                recordedNote = this.findNote();
                recordedNotes.add(recordedNote);

                // Si se escucho sonido se incrementan las muestras que se cantaron
                if( seEscuchoSonido(recordedNote)){
                    cantMuestConSonConsec++;
                    inicioSilencioso = false; // Se empezo a cantar luego de iniciar la grabacion

                    // Si se escucho mientras se estaba cantando se refuerza la intención de querer cantar
                    // Esta intencion se pierde recuperando sonido
                    if(cantMuestConSonConsec >= muestrasPorNota){
                        intencionDeNota = true;
                    }else{
                        intencionDeNota = false;
                    }

                    // No debe cantar mucho (nunca dejar de cantar para que sea contado como una sola nota)
                    if(cantMuestConSonConsec >= maxMuestrasConSonidoConsecutivas){
                        estadoFinal = RecordingResult.ESTADO.CANTO_EXCESIVO;
                        break;
                    }

                    // Se reinicia el contador de muestras sin sonido porque no debe estar callado tanto tiempo
                    cantMuestSinSonConsec = 0;
                }else{
                    // Si es inicio silencioso
                    if(inicioSilencioso){
                        // Counts only the silence before the first sound. Once any sound is heard
                        // this branch is no longer taken.
                        if(++cantMuestrasEnSilencio >= maxTiempoInicio){
                            estadoFinal = RecordingResult.ESTADO.NUNCA_CANTO;
                            break;
                        }
                    }// Si debio haber cantado y esta devolviendo cero por mucho tiempo
                    else{
                        cantMuestSinSonConsec++;
                        // Si se detecto alguna intencion de querer cantar
                        if(intencionDeNota){
                            // Cuando el silencio sea el minimo necesario para seguir se lo contabiliza como nota
                            if(cantMuestSinSonConsec == muestrasNecesariasEntreNotas){
                                // Se asume que se puede cantar varias nota y se las contabiliza
                                cantNotas++;
                                // No hace falta marcar esa nota porque lo que se asume es que tiene una duracion de no menos de N muestras (es el tiempo que se debe esperar para cambiar de nota)
                                cantMuestConSonConsec = 0;

                                // Si ya totalizo todas la muestras terminmos, exitosamente (OK)
                                if(cantNotas == maxNotas){
                                    // A note is counted only when the silence reaches exactly the
                                    // separation length, so each gap counts once. The recording
                                    // ends as soon as cantidadDeNotas notes are counted.
                                    estadoFinal = RecordingResult.ESTADO.OK;
                                    break;
                                }

                            }
                            // Se cantó una nota pero se callo demaciado tiempo
                            else if(cantMuestSinSonConsec > maxTiempoSinCantar){
                                // Se termina el proceso y se considera INCOMPLETO
                                estadoFinal = RecordingResult.ESTADO.INCOMPLETO;
                                // After a counted note, silence longer than maxTiempoSinCantar
                                // ends the recording before all notes were sung.
                                break;
                            }
                        }else{ // Si hay recuperacion pero nunca se estuvo cantando
                            // Es un intento de ruido esporadico
                            if(cantMuestSinSonConsec == muestrasNecesariasEntreNotas){
                                // Si hubo sonido anteriormente se descarta y se comienza de nuevo (se asume que fue un ruido de ambiente y no algo relacionado con el test)
                                if(cantMuestConSonConsec > 0) {
                                    // A sound shorter than one note followed by a full gap is
                                    // discarded. The sound counter restarts from zero.
                                    cantMuestConSonConsec = 0;

                                    // Se toma como un ruido esporadico que puede causar falsos positivos
                                    intentosRuidosIntermitentes++;
                                    // Si se llego a este limite se termina como RUIDOS_INTERMINTENTES
                                    if(intentosRuidosIntermitentes == maxRuidosIntermitentes){
                                        // The fifth discarded burst ends the recording.
                                        estadoFinal = RecordingResult.ESTADO.RUIDOS_INTERMINTENTES;
                                        break;
                                    }
                                }

                            }
                            else if(cantMuestSinSonConsec > maxTiempoSinCantar){
                                // no canto ninguna nota durante demaciado tiempo se asume que ya no se va a cantar
                                // Se termina el proceso y puede ser incompleto o solo ruidos
                                if(cantNotas > 0) {
                                    // Long silence with no current intent is INCOMPLETO if any
                                    // note was counted, otherwise RUIDOS_INTERMINTENTES.
                                    estadoFinal = RecordingResult.ESTADO.INCOMPLETO;
                                }else{
                                    estadoFinal = RecordingResult.ESTADO.RUIDOS_INTERMINTENTES;
                                }
                                break;
                            }

                        }
                    }
                }

                System.out.println(recordedNote);
            }

            // Only stops capture. The AudioRecord stays allocated until release().
            audioRecord.stop();

            recordingResult = new RecordingResult();
            recordingResult.setRecordedNotes(recordedNotes);
            recordingResult.setEstado(estadoFinal);
        }else{
            recordingResult = null;
        }
        return recordingResult;
    }


    /**
     * A frequency of -1 from pitch detection is treated as silence.
     */
    private boolean seEscuchoSonido(RecordedNote recordedNote){
        return recordedNote.getActualFrequency() != -1;
    }

    private void run() {
        if(audioRecord != null) {
            List<RecordedNote> recordedNotes = new LinkedList<RecordedNote>();
            isRecording = true;
            audioRecord.startRecording();

            RecordedNote recordedNote;
            for(int i = 0; i < 150; i++) {

                recordedNote = this.findNote();
                recordedNotes.add(recordedNote);
                System.out.println(recordedNote);
            }

            audioRecord.stop();

            RecordingResult recordingResult = new RecordingResult();
            recordingResult.setRecordedNotes(recordedNotes);
            recordingResultHandler.onRecorded(recordingResult);

        }
    }

    /**
     * Blocks on the read. The pitch of the whole buffer becomes one RecordedNote.
     */
    private RecordedNote findNote(){
        amountRead = audioRecord.read(intermediaryBuffer, 0, readSize);
        buffer = shortArrayToFloatArray(intermediaryBuffer);
        result = yin.getPitch(buffer);

        return new RecordedNote(result.getPitch());
    }


    /**
     * Used to convert short buffer from record to a float buffer
     *
     * @param buffer Buffer to be converted
     * @return Converted buffer
     */
    private float[] shortArrayToFloatArray(short[] buffer) {
        // Samples keep their 16-bit scale (-32768..32767) and are not normalised.
        float[] fArray = new float[buffer.length];

        for (int i = 0; i < buffer.length; i++) {
            fArray[i] = buffer[i];
        }

        return fArray;
    }

    private void interrupt() {
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();

        }
    }

    /**
     * After release the AudioRecord cannot be started again, so this recorder must not be executed
     * afterwards.
     */
    public void release() {
        isRecording = false;

        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    /**
     * False when the device could not open the microphone, for example when it is busy or the
     * permission is missing.
     */
    public boolean isInitialized() {
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

}
