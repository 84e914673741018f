package software.belbetra.uagrm.root.music.tests;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import software.belbetra.uagrm.root.music.PianoNote;

public class GeneradorDeIntervalos {

    /**
     * Default note range. Its span of 24 semitones is wider than the largest interval (12), so the
     * two-argument overloads never return null for intervals 0..12.
     */
    private final static int MAX_NOTE = 63;
    private final static int MIN_NOTE = 39;

    // Intervalos numerados de 0 a 12 (sabiendo que cada medio tono tiene
    // asociado un numero (segun la posicion que ocupa en el piano))
    public static List<PianoNote> generarIntervaloAscendente(int intervalo, int minNote, int maxNote){
        List<PianoNote> pianoNotes;

        // Si el intervalo supera 12 o no cabe en el rango indicado no se genera
        if(intervalo < 0 || intervalo > 12 || ((maxNote - minNote) < intervalo)){
            // Callers get null, not an empty list, when the interval is negative, above 12 or
            // wider than the range.
            pianoNotes = null;
        }else{
            // Si el intervalo no supera los limites se genera la primera nota,
            // que luego es sumada con el intervalo para obtener la segunda nota

            // Para la primera nota se utiliza un tope diferente al maximo (lo cual la limita) este tope es
            // la nota maxima menos el intervalo, lo cual garantiza que nunca se salga de los limites.
            int maxNotePrimeraNota = maxNote - intervalo;
            // Example: intervalo 7, minNote 39, maxNote 63 gives maxNotePrimeraNota 56 and rango
            // 18. The first note then falls in 39..56 and the second in 46..63.
            int rango = maxNotePrimeraNota - minNote + 1; // se suma uno para incluir ambos extremos
            Random random = new Random();

            int primero = random.nextInt(rango) + minNote;
            int segunda = primero + intervalo;

            PianoNote note1 = new PianoNote(primero);
            PianoNote note2 = new PianoNote(segunda);

            pianoNotes = new LinkedList<PianoNote>();
            pianoNotes.add(note1);
            pianoNotes.add(note2);
        }

        return pianoNotes;
    }

    public static List<PianoNote> generarIntervaloAscendente(int intervalo){
        return generarIntervaloAscendente(intervalo, MIN_NOTE, MAX_NOTE);
    }

    /**
     * Builds the same random pair as the ascending version and swaps it so the higher note comes
     * first. A null from the ascending call is passed through unchanged.
     */
    public static List<PianoNote> generarIntervaloDescendente(int intervalo, int minNote, int maxNote){
        List<PianoNote> pianoNotes = generarIntervaloAscendente(intervalo, minNote, maxNote);

        if(pianoNotes != null) {
            // Para que sea descendente se intercambian las notas
            PianoNote aux = pianoNotes.get(0);
            pianoNotes.set(0, pianoNotes.get(1));
            pianoNotes.set(1, aux);
        }else{
            pianoNotes = null;
        }

        return pianoNotes;

    }

    public static List<PianoNote> generarIntervaloDescendente(int intervalo){
        return generarIntervaloDescendente(intervalo, MIN_NOTE, MAX_NOTE);
    }
}
