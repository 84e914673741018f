/*
 * Holds note bounds for several voice types and classifies a singer's range, given as a lowest and
 * highest note, into a register name. obtenerRegistro uses the female table for childhood or for
 * any gender other than "Hombre". Each table tests the upper bound first and looks at the lower
 * bound only afterwards.
 */
package software.belbetra.uagrm.root.music;

public class RegistrosVocales {
    public static final int NOTA_MAX_AUDIBLE = 86;
    public static final int NOTA_MIN_AUDIBLE = 23;

    public static final int NOTA_MAX_SOPRANO = 63;
    public static final int NOTA_MIN_SOPRANO = 39;

    public static final int NOTA_MAX_MEZZOSOPRANO = 60;
    public static final int NOTA_MIN_MEZZOSOPRANO = 36;

    public static final int NOTA_MAX_CONTRALTO = 56;
    public static final int NOTA_MIN_CONTRALTO = 34;

    public static final int NOTA_MAX_CONTRATENOR = 55;
    public static final int NOTA_MIN_CONTRATENOR = 31;

    public static final int NOTA_MAX_TENOR = 48;
    public static final int NOTA_MIN_TENOR = 29;

    public static final int NOTA_MAX_BAJO = 43;
    public static final int NOTA_MIN_BAJO = 19;

    public static final int NOTA_MAX_BARITONO = 43;
    public static final int NOTA_MIN_BARITONO = 22;

    public static final int NOTA_MAX_NINO = 63;
    public static final int NOTA_MIN_NINO = 34;

    public static final int NOTA_MAX_MUJER = 63;
    public static final int NOTA_MIN_MUJER = 34;

    public static final int NOTA_MAX_HOMBRE = 55;
    public static final int NOTA_MIN_HOMBRE = 23;

    public static final int NOTA_MAX_MUJER_POR_DEFECTO = 51;
    public static final int NOTA_MIN_MUJER_POR_DEFECTO = 39;

    public static final int NOTA_MAX_HOMBRE_POR_DEFECTO = 39;
    public static final int NOTA_MIN_HOMBRE_POR_DEFECTO = 27;

    public static final int NOTA_MAX_NINO_POR_DEFECTO = NOTA_MAX_MUJER_POR_DEFECTO;
    public static final int NOTA_MIN_NINO_POR_DEFECTO = NOTA_MIN_MUJER_POR_DEFECTO;

    /**
     * Matching is exact and case-sensitive on the Spanish strings. A null etapa throws
     * NullPointerException, and so does a null genero unless etapa is "Niñez".
     */
    public static String obtenerRegistro(String genero, String etapa, int minNote, int maxNote) {
        return etapa.equals("Niñez") ? obtenerRegistroMujer(minNote, maxNote) :
                genero.equals("Hombre") ? obtenerRegistroHombre(minNote, maxNote) : obtenerRegistroMujer(minNote, maxNote);
    }

    /**
     * The top note is tested first, so a wide range gets the higher label: min 20, max 50 gives
     * Contratenor despite the low 20. Min 25, max 45 gives Tenor. Bass and baritone share the top
     * bound 43, so only the bottom note separates them.
     */
    private static String obtenerRegistroHombre(int minNote, int maxNote) {
        return maxNote > NOTA_MAX_TENOR ? "Contratenor" :
                maxNote > NOTA_MAX_BARITONO ? "Tenor" :
                        minNote < NOTA_MIN_BARITONO ? "Bajo" : "Baritono";
    }

    /**
     * Example: min 34, max 58 is not above 60, and 34 is below 36, so the result is Contralto.
     */
    private static String obtenerRegistroMujer(int minNote, int maxNote) {
        return maxNote > NOTA_MAX_MEZZOSOPRANO ? "Soprano" :
                minNote < NOTA_MIN_MEZZOSOPRANO ? "Contralto" : "Mezzosoprano";
    }
}
