package software.belbetra.uagrm.root.recording;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import software.belbetra.uagrm.root.music.PianoNote;
import software.belbetra.uagrm.root.recording.models.RecordedNote;

/**
 * Splits a recorded sample sequence into PianoNotes with the same intent and separation rules as
 * the semiflexible recording. muestrasPorNota should equal the value used when recording.
 */
public class RecordingAnalizer {

    private int muestrasPorNota;

    /** CONSTRUCTOR **/
    public RecordingAnalizer(int muestrasPorNota){
        this.muestrasPorNota = muestrasPorNota;
    }

    public int getMuestrasPorNota() {
        return muestrasPorNota;
    }

    public void setMuestrasPorNota(int muestrasPorNota) {
        this.muestrasPorNota = muestrasPorNota;
    }

    /**
     * Recibe el resultado de un recording y devuelve las notas identificadas
     */
    public List<PianoNote> getRecordedNotes(List<RecordedNote> notes){
        // A note still sounding at the end of the list, with no closing gap, is not returned.
        List<PianoNote> pianoNotes = new LinkedList<PianoNote>();

        int inicialIndex;
        int finalIndex;
        List<Integer> limites;
        PianoNote pianoNote;
        int i = 0;
        while(notes.size() > 0 ){
            limites = this.searchForRecordedNote(notes, i);
            // Si se identifica una nota
            if(limites.size() == 2){
                inicialIndex = limites.get(0);
                finalIndex = limites.get(1);

                // Se la identifica
                pianoNote = identifyRecordedNote(notes, inicialIndex, finalIndex);
                pianoNotes.add(pianoNote);

                // Se quitan las notas leidas y se ajusta i para que vuelva a leer la primera posicion
                notes = notes.subList(finalIndex, notes.size());
                // Together with the i++ below, this restarts the search at index 0 of the trimmed
                // list.
                i = -1;
            }
            // Si no se identifica fue porque se termino de leer todo lo que se tenía
            else{
                break;
            }

            i++;
        }

        return pianoNotes;
    }


    // ************************************* METODOS AUXILIARES *******************************************
    private List<Integer> searchForRecordedNote(List<RecordedNote> notes, int inicialIndex){
        List<Integer> result = new LinkedList<Integer>();
        int inicialIndexResult = -1;
        int finalIndexResult = -1;

        // Intencion de haber cantado una nota
        boolean intencionDeNota = false;

        // Muestras consecutivas sin sonido
        int cantMuestSinSonConsec = 0;
        // Example: muestrasPorNota 12 gives 2, and 3 gives 1.
        int muestrasNecesariasEntreNotas = (int) Math.round(muestrasPorNota / 6.0); // silencio minimo para separar una nota de la siguiente

        // Se controla las muestras que se escucharon sin interrupciones
        int cantMuestConSonConsec = 0;

        try {
            RecordedNote recordedNote;
            for (int i = inicialIndex; i < notes.size(); i++) {
                recordedNote = notes.get(i);

                // Si se escucho sonido se incrementan las muestras que se cantaron
                if (seEscuchoSonido(recordedNote)) {
                    cantMuestConSonConsec++;

                    // Se reinicia el contador de muestras sin sonido porque no debe estar callado tanto tiempo
                    cantMuestSinSonConsec = 0;

                    // Si se escucho mientras se estaba cantando se refuerza la intención de querer cantar
                    // Esta intencion se pierde recuperando sonido
                    if (cantMuestConSonConsec >= muestrasPorNota) {
                        intencionDeNota = true;

                    } else {
                        intencionDeNota = false;
                    }

                    // La primera muestra con sonido marca el inicio de la nota
                    if(cantMuestConSonConsec == 1){
                        // The start is the first sounding sample of the run. A silence shorter
                        // than the gap and without intent does not reset the run, so the start
                        // survives brief dropouts.
                        inicialIndexResult = i;
                    }
                }
                // Si no se escucho sonido
                else {
                    cantMuestSinSonConsec++;
                    // Si se detecto alguna intencion de querer cantar
                    if (intencionDeNota) {
                        // Cuando el silencio sea el minimo necesario para seguir se lo contabiliza como nota
                        if (cantMuestSinSonConsec >= muestrasNecesariasEntreNotas) {
                            // The end index is the silent sample that completes the gap, so the
                            // range also includes trailing silent samples.
                            finalIndexResult = i;
                            break;
                        }
                    }
                    // Si se callo demaciado tiempo
                    else if (cantMuestSinSonConsec >= muestrasNecesariasEntreNotas) {
                        // se perdio la intención
                        cantMuestConSonConsec = 0;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Returns an empty list unless a segment was both started and closed.
        if(finalIndexResult != -1){
            result.add(inicialIndexResult);
            result.add(finalIndexResult);
        }

        return result;
    }

    private boolean seEscuchoSonido(RecordedNote recordedNote){
        return recordedNote.getActualFrequency() != -1;
    }


    /**
     * Returns the most frequent note index in the inclusive range, ignoring -1. On a tie the first
     * index seen wins: 40, 41, 40, 41 gives 40. Collections.max throws on an empty list, so at
     * least one sample in the range must have an index other than -1.
     */
    private PianoNote identifyRecordedNote(List<RecordedNote> notes, int inicialIndex, int finalIndex){

        List<Integer> indices = new LinkedList<Integer>();
        List<Integer> apariciones = new LinkedList<Integer>();
        int indiceEnIndices;
        RecordedNote recordedNote;
        for(int i = inicialIndex; i <= finalIndex; i++){
            recordedNote = notes.get(i);

            if(recordedNote.getIndex() != -1){
                indiceEnIndices = indices.indexOf(recordedNote.getIndex());
                // existe en la lista de ocurrencias
                if(indiceEnIndices != -1){
                    // +1 en las ocurrencias
                    apariciones.set(indiceEnIndices, apariciones.get(indiceEnIndices) + 1);
                }else{
                    indices.add(recordedNote.getIndex());
                    apariciones.add(1);
                }
            }
        }

        // Se busca el mayor
        Integer maximaFrecuencia = Collections.max(apariciones);
        int index = apariciones.indexOf(maximaFrecuencia);
        PianoNote pianoNote = new PianoNote(indices.get(index));
        return pianoNote;
    }
}
