/*
 * Mutable holder for one interval exercise: its direction, lowest and highest interval, title,
 * description and number of questions. It stores values as given and does not check that
 * minIntervalo is at most maxIntervalo.
 */
package software.belbetra.uagrm.root.music.tests;

public class Ejercicio {

    /**
     * Direction of the exercise's intervals; every cumulative test in Ejercicios uses MIXTO.
     */
    public enum TIPO {ASCENDENTE, DESCENDENTE, MIXTO};
    private TIPO tipo;
    private int minIntervalo;
    private int maxIntervalo;
    private String titulo;
    private String descripcion;
    private int nroPreguntas;

    /**
     * Ejercicios passes intervals from 0 to 12 with min never above max, for example 5 and 7.
     */
    public Ejercicio(TIPO tipo, int minIntervalo, int maxIntervalo, String titulo, String descripcion, int nroPreguntas) {
        this.tipo = tipo;
        this.minIntervalo = minIntervalo;
        this.maxIntervalo = maxIntervalo;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.nroPreguntas = nroPreguntas;
    }

    public TIPO getTipo() {
        return tipo;
    }

    /**
     * Setters change the object in place, and the entries in Ejercicios are shared static
     * instances, so every reader of those arrays sees the change.
     */
    public void setTipo(TIPO tipo) {
        this.tipo = tipo;
    }

    public int getMinIntervalo() {
        return minIntervalo;
    }

    public void setMinIntervalo(int minIntervalo) {
        this.minIntervalo = minIntervalo;
    }

    public int getMaxIntervalo() {
        return maxIntervalo;
    }

    public void setMaxIntervalo(int maxIntervalo) {
        this.maxIntervalo = maxIntervalo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getNroPreguntas() {
        return nroPreguntas;
    }

    public void setNroPreguntas(int nroPreguntas) {
        this.nroPreguntas = nroPreguntas;
    }

}
