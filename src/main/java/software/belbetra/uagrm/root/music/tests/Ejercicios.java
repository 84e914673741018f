/*
 * Holds two fixed catalogues of Ejercicio definitions, one for solfeo and one for audicion, both
 * built once when the class loads. They follow the same pattern. The interval groups 3 to 4, 5 to
 * 7, 8 to 9 and 10 to 12 each appear three times, ascending, descending and mixed, with the normal
 * question count. Each group is followed by a mixed cumulative test that runs from 0 up to that
 * group's maximum and uses the larger question count. The two catalogues differ only at the start,
 * in how unisons and seconds are introduced.
 */
package software.belbetra.uagrm.root.music.tests;

public class Ejercicios {

    /**
     * Question count for every single-group entry. Both arrays read it when the class loads, so
     * changing it changes all 31 such entries at once.
     */
    private final static int CANT_PREG_NORMAL = 10;
    /**
     * Question count for the cumulative MIXTO tests whose range runs from 0 to above 0. Nine
     * entries across both arrays use it, so a test spanning several groups asks 20 questions
     * instead of 10.
     */
    private final static int CANT_PREG_TEST = 20;

    /**
     * Holds 21 entries. It starts with a lone ascending unison (0 to 0), then seconds 1 to 2 in
     * three directions, then a 0 to 2 test, then the shared pattern up to the 0 to 12 test. Titles
     * and descriptions repeat across the three direction variants of a group, so only tipo or
     * array position tells them apart. The final keyword fixes only the array reference, so
     * elements can still be replaced, or mutated through setters.
     */
    public final static Ejercicio[] EJERCICIOS_SOLFEO = {
            new Ejercicio(Ejercicio.TIPO.ASCENDENTE,0, 0, "Unisono", "Descripcion del unisono", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 1, 2, "Segundas: Menores y Mayores", "Descripcion de las segundas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 1, 2, "Segundas: Menores y Mayores", "Descripcion de las segundas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 1, 2, "Segundas: Menores y Mayores", "Descripcion de las segundas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 2, "Unisonos y Segundas", "Descripcion del test 1 - 2", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 3, 4, "Terceras: Menores y Mayores", "Descripcion de las Terceras", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 3, 4, "Terceras: Menores y Mayores", "Descripcion de las Terceras", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 3, 4, "Terceras: Menores y Mayores", "Descripcion de las Terceras", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 4, "Unisonos hasta Terceras", "Descripcion del test 1 - 3", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 5, 7, "Cuartas, Tritonos y Quintas", "Descripcion de las cuartas y quintas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 5, 7, "Cuartas, Tritonos y Quintas", "Descripcion de las cuartas y quintas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 5, 7, "Cuartas, Tritonos y Quintas", "Descripcion de las cuartas y quintas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 7, "Unisonos hasta Quintas", "Descripcion del test 1 - 6", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 8, 9, "Sextas: Menores y Mayores", "Descripcion de las sextas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 8, 9, "Sextas: Menores y Mayores", "Descripcion de las sextas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 8, 9, "Sextas: Menores y Mayores", "Descripcion de las sextas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 9, "Unisonos hasta Sextas", "Descripcion del test 1 - 6", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 10, 12, "Septimas (Menores y Mayores) y Octavas", "Descripcion de las Septimas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 10, 12, "Septimas (Menores y Mayores) y Octavas", "Descripcion de las Septimas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 10, 12, "Septimas (Menores y Mayores) y Octavas", "Descripcion de las Septimas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 12, "Unisonos hasta Octavas", "Descripcion del test 1 - 8", CANT_PREG_TEST)
    };

    /**
     * Holds 19 entries. Unisons and seconds form a single 0 to 2 group in three directions with no
     * separate 0 to 2 test, so the first test here is 0 to 4. From there on, entries match
     * EJERCICIOS_SOLFEO in range, type and count.
     */
    public final static Ejercicio[] EJERCICIOS_AUDICION = {

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 0, 2, "Unisonos y Segundas", "Descripcion de las segundas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 0, 2, "Unisonos y Segundas", "Descripcion de las segundas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 2, "Unisonos y Segundas", "Descripcion de las segundas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 3, 4, "Terceras: Menores y Mayores", "Descripcion de las Terceras", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 3, 4, "Terceras: Menores y Mayores", "Descripcion de las Terceras", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 3, 4, "Terceras: Menores y Mayores", "Descripcion de las Terceras", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 4, "Unisonos hasta Terceras", "Descripcion del test 1 - 3", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 5, 7, "Cuartas, Tritonos y Quintas", "Descripcion de las cuartas y quintas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 5, 7, "Cuartas, Tritonos y Quintas", "Descripcion de las cuartas y quintas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 5, 7, "Cuartas, Tritonos y Quintas", "Descripcion de las cuartas y quintas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 7, "Unisonos hasta Quintas", "Descripcion del test 1 - 6", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 8, 9, "Sextas: Menores y Mayores", "Descripcion de las sextas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 8, 9, "Sextas: Menores y Mayores", "Descripcion de las sextas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 8, 9, "Sextas: Menores y Mayores", "Descripcion de las sextas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 9, "Unisonos hasta Sextas", "Descripcion del test 1 - 6", CANT_PREG_TEST),

            new Ejercicio(Ejercicio.TIPO.ASCENDENTE, 10, 12, "Septimas (Menores y Mayores) y Octavas", "Descripcion de las Septimas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.DESCENDENTE, 10, 12, "Septimas (Menores y Mayores) y Octavas", "Descripcion de las Septimas", CANT_PREG_NORMAL),
            new Ejercicio(Ejercicio.TIPO.MIXTO, 10, 12, "Septimas (Menores y Mayores) y Octavas", "Descripcion de las Septimas", CANT_PREG_NORMAL),

            new Ejercicio(Ejercicio.TIPO.MIXTO, 0, 12, "Unisonos hasta Octavas", "Descripcion del test 1 - 8", CANT_PREG_TEST)
    };
}
