package software.belbetra.uagrm.root.recording.algorithms;

import software.belbetra.uagrm.root.music.NoteConstants;

public class FrecuencyAlgorithms {


    /**
     * Busca el indice de la nota mas cercana a la frecuencia
     */
    public static int searchForIndexNote(double frecuencia){
        //Se obtiene de manera aproximada un indice buscando la frecuencia
        int indicePosible = searchForPossibleIndexNote( frecuencia);
        // The binary search can land one note off. The neighbour check below corrects that.
        int indiceReal = searchForBestIndexNote(indicePosible, frecuencia);

        return indiceReal;
    }

    /**
     * Se busca de forma aproximada un indice de la nota musical
     * (el indice puede que no tener la mejor aproximación de frecuencia)
     */
    private static int searchForPossibleIndexNote(double frecuencia){

        double[] frecuencias = NoteConstants.PIANO_NOTE_FREQUENCIES;

        //Búsqueda binaria
        int izquierda = 0;
        int derecha = frecuencias.length - 1;
        int medio = -1;
        // The loop ends on an exact match, which pushes izquierda past derecha, or when the bounds
        // meet or cross.
        while(izquierda < derecha) {
            medio = (izquierda + derecha) / 2;
            if(frecuencia == frecuencias[medio]) {
                izquierda = derecha + 1;
            } else if(frecuencia > frecuencias[medio]) {
                izquierda = medio + 1;
            } else {
                derecha = medio - 1;
            }
        }
        // If the bounds crossed, the last probed index is returned. It may be one note away from
        // the closest.
        if(izquierda != derecha) {
            izquierda = medio;
        }

        return izquierda;
    }

    private static int searchForBestIndexNote(int indicePosible, double frecuencia){
        // Se analiza el indice de la nota obetnida, y compara
        // la frecuencia de este con el indice vecino en la direccion de la frecuencia,
        // mediante la frecuencia media entre ambos se verifica cual es el mejor,
        // sino se retorna el indice.

        int indiceReal = indicePosible;

        double frecuenciaIndice = NoteConstants.PIANO_NOTE_FREQUENCIES[indiceReal];

        // indice1 can be -1 and indice2 one past the end of the table. Only the midpoint frequency
        // is computed from them here, and no array is read with them; the result is kept within
        // the table, so a frequency beyond either end gets the key at that end.
        if(frecuencia != frecuenciaIndice) {

            int indice1, indice2;
            if (frecuencia > frecuenciaIndice) {
                indice1 = indiceReal;
                indice2 = indiceReal + 1;
            } else {
                indice1 = indiceReal - 1;
                indice2 = indiceReal;
            }

            double frecuenciaIntermedia = calcularFrecuenciaMedia(indice1, indice2);
            // The midpoint is geometric, not arithmetic. For indices 48 and 49, 48.5 becomes
            // absolute 57.5, and 440·2^(0.5/12) ≈ 452.9 Hz. A frequency exactly on the midpoint
            // goes to the lower note.
            if (frecuencia > frecuenciaIntermedia) {
                indiceReal = indice2;
            } else {
                indiceReal = indice1;
            }
            indiceReal = Math.max(0, Math.min(indiceReal, NoteConstants.PIANO_NOTE_FREQUENCIES.length - 1));
        }

        return indiceReal;
    }


    /**
     * Se calcula la frecuencia media entre dos indices indicados en parametros.
     */
    private static double calcularFrecuenciaMedia(double indice1, double  indice2){
        double indiceMedio = (indice1 + indice2) / 2.0;
        double indiceAbsoluto = getAbsoluteIndex(indiceMedio);
        double frecuenciaMedia = calculateFrequencyOfIndex(indiceAbsoluto);
        return frecuenciaMedia;
    }




    /**
     * Pasa el indice de nota musical para que sea el indice absoluto siendo el indice 0, la nota A, octava 0
     * ¿Porque se desplaza? indice 0 del array de notas A
     */
    public static double getAbsoluteIndex(double index) {
        // With the shift of 9, note-array index 0 becomes absolute 9, which
        // calculateFrequencyOfIndex turns into 27.5 Hz.
        return index + 9.0;
    }
    public static int getAbsoluteIndex(int index) {
        return index + 9;
    }


    /**
     *  Obtiene la octava del indice absoluto (el indice absoluto siendo el indice 0, la nota A, octava 0)
     * @param index indice desplazado
     */
    public static int calculateOctaveOfIndex(double index) {
        // The cast applies before the division, so the fractional part is truncated first.
        return (int)index / 12;
    }
    public static int calculateOctaveOfIndex(int index) {
        return index / 12;
    }


    /**
     * Obtiene el indice de la nota dentro de la octava a la que pertenece sabiendo que es una octava
     */
    private static int calculateOctaveRelativeIndex(int index) {
        return index % 12;
    }
    private static double calculateOctaveRelativeIndex(double index) {
        return (int)index % 12 + (index - (int)index);
    }

    /**
     * Función que obtiene la como seria la frecuencia para una nota, dado su indice
     *
     *
     * @param index indice absoluto (el indice absoluto siendo el indice 0, la nota A, octava 0)
     */
    public static double calculateFrequencyOfIndex(double index) {
        int octava = calculateOctaveOfIndex(index);
        double indiceDentroDeOctava = calculateOctaveRelativeIndex(index);
        // For any index this equals 440·2^((index − 57)/12), fractional part included. For
        // example, 57 gives 440 Hz, 9 gives 27.5 Hz and 57.5 gives about 452.9 Hz.
        double potencia = Math.pow(2.0, ((octava - 4) * 12 + (indiceDentroDeOctava - 9)) / 12.0);
        return 440.0 * potencia;
    }

}
