/*
 * Describes a musical interval of 0 to 12 semitones. The semitone count picks its Spanish name and
 * abbreviation, and a direction is either given or drawn at random. GeneradorDeIntervalos then
 * supplies the two PianoNote objects. After the notes arrive, actualizarNombreSegundaNota respells
 * the second note so its letter sits the right number of scale steps from the first note's letter.
 * The mode must be set before the notes are loaded, because both the generator call and the
 * respelling direction read it.
 */
package software.belbetra.uagrm.root.music;

import java.util.List;
import java.util.Random;

import software.belbetra.uagrm.root.music.tests.GeneradorDeIntervalos;

public class Intervalo {
    /**
     * NOMBRES_INTERVALOS and ABREVIACIONES_INTERVALOS are both indexed by semitone count, from 0
     * (unison) to 12 (octave), so the two arrays must stay aligned and 13 entries long.
     */
    public static final String[] NOMBRES_INTERVALOS = {"Unísono", "Segunda Menor", "Segunda Mayor", "Tercera Menor", "Tercera Mayor",
            "Cuarta Justa", "Tritono", "Quinta Justa", "Sexta Menor", "Sexta Mayor", "Septima Menor", "Septima Mayor", "Octava Justa" };
    private static final String[] ABREVIACIONES_INTERVALOS = {"U","2m","2M","3m","3M","4J","T","5J","6m","6M","7m","7M","8J"};
    /**
     * Letters in scale order. A letter's position here is what the step arithmetic in
     * actualizarNombreSegundaNota adds to or subtracts from.
     */
    private static final String[] BASIC_NOTES_NAMES = {"C","D","E","F","G","A","B"};

    private PianoNote primeraNota;
    private PianoNote segundaNota;
    private int semitonos;
    private String nombre;
    private String nombreAbreviado;
    private MODO modo;

    /**
     * Every constructor indexes the name arrays with semitonos, so a value outside 0..12 throws
     * ArrayIndexOutOfBoundsException before any note is generated.
     */
    public Intervalo(MODO modo, int semitonos) {
        this.modo = modo;
        this.semitonos = semitonos;
        this.nombre = NOMBRES_INTERVALOS[semitonos];
        this.nombreAbreviado = ABREVIACIONES_INTERVALOS[semitonos];
        // Runs last because the loading reads modo and semitonos from the fields, not from the
        // arguments.
        cargarNotasAleatoriamente(semitonos);
    }

    public Intervalo(MODO modo, int semitonos, int minNote, int maxNote) {
        this.modo = modo;
        this.semitonos = semitonos;
        this.nombre = NOMBRES_INTERVALOS[semitonos];
        this.nombreAbreviado = ABREVIACIONES_INTERVALOS[semitonos];
        cargarNotasAleatoriamente(semitonos, minNote, maxNote);
    }

    public Intervalo(int semitonos) {
        this.semitonos = semitonos;
        this.nombre = NOMBRES_INTERVALOS[semitonos];
        this.nombreAbreviado = ABREVIACIONES_INTERVALOS[semitonos];
        // Without a given mode, each direction is drawn with equal chance.
        if (new Random().nextInt(2) == 0)
            modo = MODO.Ascendente;
        else
            modo = MODO.Descendente;

        cargarNotasAleatoriamente(semitonos);
    }

    public Intervalo(int semitonos, int minNote, int maxNote) {
        this.semitonos = semitonos;
        this.nombre = NOMBRES_INTERVALOS[semitonos];
        this.nombreAbreviado = ABREVIACIONES_INTERVALOS[semitonos];
        if (new Random().nextInt(2) == 0)
            modo = MODO.Ascendente;
        else
            modo = MODO.Descendente;

        cargarNotasAleatoriamente(semitonos, minNote, maxNote);
    }

    private void cargarNotasAleatoriamente(int distancia) {
        List<PianoNote> notas;
        if (modo == MODO.Ascendente) {
            notas = GeneradorDeIntervalos.generarIntervaloAscendente(distancia);
        } else {
            notas = GeneradorDeIntervalos.generarIntervaloDescendente(distancia);
        }

        // When the generator returns null, both notes stay null and no respelling happens.
        // Otherwise element 0 becomes the first note and element 1 the second.
        if (notas != null) {
            this.primeraNota = notas.get(0);
            this.segundaNota = notas.get(1);
            actualizarNombreSegundaNota();
        }
    }

    private void cargarNotasAleatoriamente(int distancia, int minNote, int maxNote) {
        List<PianoNote> notas;
        if (modo == MODO.Ascendente) {
            notas = GeneradorDeIntervalos.generarIntervaloAscendente(distancia, minNote, maxNote);
        } else {
            notas = GeneradorDeIntervalos.generarIntervaloDescendente(distancia, minNote, maxNote);
        }

        if (notas != null) {
            this.primeraNota = notas.get(0);
            this.segundaNota = notas.get(1);
            actualizarNombreSegundaNota();
        }
    }

    /**
     * Works on letters only: the first note's letter gives a position in C..B, and the semitone
     * count gives a number of letter steps. The second note then takes whichever of its spellings
     * uses the resulting letter. Example: first note E4 (position 2), minor third (3 semitones, 2
     * steps). Ascending gives (2+2)%7 = 4, G, so G4 is kept. Descending gives (2+7-2)%7 = 0, C, so
     * the key three semitones down is written C#4 rather than Db4.
     */
    private void actualizarNombreSegundaNota() {
        String nombreBasicoPrimeraNota = primeraNota.getName().substring(0, 1);
        int posicionPrimeraNota = searchNoteInBasicNoteNames(nombreBasicoPrimeraNota);

        int intervaloBasico = getIntervaloBasico(semitonos);

        String nombreBasicoSegundaNota;
        if (modo == MODO.Ascendente) {
            nombreBasicoSegundaNota = BASIC_NOTES_NAMES[(posicionPrimeraNota + intervaloBasico) % 7];
        } else {
            // Adding 7 before subtracting keeps the left operand non-negative, since Java's %
            // keeps a negative sign. Example: D (1) down a third (2 steps) is (1+7-2)%7 = 6, B.
            nombreBasicoSegundaNota = BASIC_NOTES_NAMES[((posicionPrimeraNota + 7) - intervaloBasico) % 7];
        }

        setRightNameForNote(segundaNota, nombreBasicoSegundaNota);
    }

    private int searchNoteInBasicNoteNames(String nombreNota) {
        for (int i = 0; i < BASIC_NOTES_NAMES.length; i++) {
            if (nombreNota.equals(BASIC_NOTES_NAMES[i]))
                return i;
        }

        return -1;
    }

    /**
     * Picks the first spelling that contains the letter. Letters are upper case and accidentals
     * lower case, so only the leading letter can match. When no spelling matches, the note keeps
     * its current name.
     */
    private void setRightNameForNote(PianoNote pianoNote, String basicName) {
        String[] nombres = pianoNote.getNames();
        for (String nombre : nombres) {
            if (nombre.contains(basicName)) {
                pianoNote.setName(nombre);
                break;
            }
        }
    }

    /**
     * Counts the unison as 0 steps. Both seconds give 1, both thirds 2, the fourth and the tritone
     * 3, so F up a tritone is spelled B. The fifth gives 4, the sixths 5, the sevenths 6, and the
     * octave 7, which wraps modulo 7 back to the same letter.
     */
    private int getIntervaloBasico(int distanciaSemitonos) {
        if (distanciaSemitonos < 0 || distanciaSemitonos > 12)
            return -1;

        int intervaloBasico = -1;
        switch (distanciaSemitonos) {
            case 0:
                intervaloBasico = 0;
                break;

            case 1:
            case 2:
                intervaloBasico = 1;
                break;

            case 3:
            case 4:
                intervaloBasico = 2;
                break;

            case 5:
            case 6:
                intervaloBasico = 3;
                break;

            case 7:
                intervaloBasico = 4;
                break;

            case 8:
            case 9:
                intervaloBasico = 5;
                break;

            case 10:
            case 11:
                intervaloBasico = 6;
                break;

            case 12:
                intervaloBasico = 7;
                break;
        }

        return intervaloBasico;
    }

    public PianoNote getPrimeraNota() {
        return primeraNota;
    }

    public void setPrimeraNota(PianoNote primeraNota) {
        this.primeraNota = primeraNota;
    }

    public PianoNote getSegundaNota() {
        return segundaNota;
    }

    public void setSegundaNota(PianoNote segundaNota) {
        this.segundaNota = segundaNota;
    }
    
    public MODO getModo() {
        return modo;
    }

    public void setModo(MODO modo) {
        this.modo = modo;
    }

    public int getSemitonos() {
        return semitonos;
    }

    /**
     * Setters only store the value: changing semitonos or modo does not recompute nombre,
     * nombreAbreviado or the notes.
     */
    public void setSemitonos(int semitonos) {
        this.semitonos = semitonos;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombreAbreviado() {
        return nombreAbreviado;
    }

    public void setNombreAbreviado(String nombreAbreviado) {
        this.nombreAbreviado = nombreAbreviado;
    }

    @Override
    public String toString() {
        // Yields, for example, "Tercera Menor Ascendente, E4 - G4", with the enum constant printed
        // as its name. Both notes must be loaded, since their pretty names are read here.
        return nombre + " " + modo + ", " + primeraNota.getPrettyAmericanName() + " - " + segundaNota.getPrettyAmericanName();
    }

    public String getPrettyAmericanName() {
        return "";
    }

    public String getPrettyShortAmericanName() {
        // Same layout as toString but with the abbreviation and no comma, e.g. "3m Ascendente E4 -
        // G4".
        return nombreAbreviado + " " + modo + " " + primeraNota.getPrettyAmericanName() + " - " + segundaNota.getPrettyAmericanName();
    }

    public String getPrettyName() {
        return "";
    }

    public enum MODO {
        Ascendente,
        Descendente
    }
}
