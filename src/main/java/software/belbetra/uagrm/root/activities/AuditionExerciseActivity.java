/*
 * Runs an ear-training quiz of musical intervals. Each question takes a random interval size
 * within the exercise's range and shows only its first note. The user can pick the interval name
 * from a two-column grid of answer buttons, play the two notes or skip. Two flags carry the state:
 * enRevision means the current question was answered or skipped and its full interval is shown,
 * and finalizoPrueba means the question counter reached the total. The skip button moves from
 * question to review to the next question; after the last review it shows the score, and the next
 * press closes the screen. While notes play, both buttons stay disabled until the Player calls
 * onFinish.
 */
package software.belbetra.uagrm.root.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.adapters.AnswerButtonAdapter;
import software.belbetra.uagrm.root.activities.adapters.OnClickFromAdapterListener;
import software.belbetra.uagrm.root.activities.models.AnswerButton;
import software.belbetra.uagrm.root.activities.models.Exercise;
import software.belbetra.uagrm.root.audioplay.mediaplayer.IPlayerListener;
import software.belbetra.uagrm.root.audioplay.mediaplayer.Player;
import software.belbetra.uagrm.root.music.Intervalo;
import software.belbetra.uagrm.root.music.tests.Ejercicio;
import software.belbetra.uagrm.root.music.tests.Ejercicios;
import software.belbetra.uagrm.root.utils.ToastUtlis;

public class AuditionExerciseActivity extends AppCompatActivity implements View.OnClickListener, IPlayerListener {

    //VISTAS
    private TextView tvTitulo;
    private TextView tvIntervalo;
    private TextView tvDescripcion;
    private RecyclerView recyclerView;
    private TextView tvProgreso;
    //FUNCIONALIDAD
    private AnswerButtonAdapter adapter;
    //PARAMETROS
    private Exercise exercise;
    private int cantidadPreguntas;
    private int contadorPregunta;
    private Intervalo intervaloActual;
    private int aciertos;
    private boolean finalizoPrueba;
    private int minIntervalo;
    private int maxIntervalo;
    private List<AnswerButton> answerButtonList;
    private boolean enRevision;
    private Button btnReproducir;
    private Button btnOmitir;
    private Ejercicio ejercicio;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_audition_exercise );

        // The order matters: this call builds intervaloActual and answerButtonList, and
        // inicializarVistas then displays them.
        inicializarVariables();
        inicializarVistas();
    }

    private void inicializarVariables( )
    {
        getWindow().setStatusBarColor( getResources().getColor(R.color.teal_sp3));
        try
        {
            // If the intent carries no extras, getExtras() returns null and the resulting
            // exception switches to a default Exercise.
            exercise = getIntent().getExtras().getParcelable("Exercise");
        }
        catch ( Exception e )
        {
            exercise = new Exercise( "Titulo", "Descripcion", "10/10", 0 );
        }
        enRevision = false;
        finalizoPrueba = false;
        aciertos = 0;
        contadorPregunta = 0;
        // The exercise type is used as an index into EJERCICIOS_AUDICION, so it must lie within
        // that array's bounds.
        ejercicio = Ejercicios.EJERCICIOS_AUDICION[ exercise.getType() ];
        cantidadPreguntas = ejercicio.getNroPreguntas( );
        minIntervalo = ejercicio.getMinIntervalo();
        maxIntervalo = ejercicio.getMaxIntervalo();
        // Prepares the first question's data before any view exists; inicializarVistas shows it
        // afterwards.
        actualizarDatosPregunta();
    }

    private void inicializarVistas ( )
    {
        tvTitulo = findViewById( R.id.title );
        tvDescripcion = findViewById( R.id.description );
        tvIntervalo = findViewById( R.id.tvIntervalo );
        tvProgreso = findViewById( R.id.tvProgreso );
        recyclerView = findViewById( R.id.recycler );
        btnOmitir = findViewById( R.id.btnOmitir );
        btnReproducir = findViewById( R.id.btnReproducir );
        btnOmitir.setOnClickListener( this );
        btnReproducir.setOnClickListener( this );

        tvTitulo.setText( ejercicio.getTitulo() );
        // MIXTO gets a combined label. Other types print their enum name, for example "Modo:
        // ASCENDENTE".
        if ( ejercicio.getTipo() == Ejercicio.TIPO.MIXTO)
        {
            tvDescripcion.setText( "Modo: ASCENDENTE y DESCENDENTE" );
        }
        else
        {
            tvDescripcion.setText( "Modo: " + ejercicio.getTipo() );
        }
        mostrarMitadDeIntervalo( );
        // contadorPregunta counts questions already answered or skipped, so one is added: before
        // any answer with 10 questions, this shows "1/10".
        tvProgreso.setText( String.valueOf( contadorPregunta + 1 ) + "/" + cantidadPreguntas );
        mostrarRespuestas( );
    }

    private void mostrarMitadDeIntervalo( )
    {
        tvIntervalo.setText( intervaloActual.getPrimeraNota().getPrettyAmericanName() + " - ?" );
    }

    private void mostrarIntervaloCompleto( )
    {
        tvIntervalo.setText( intervaloActual.getPrettyShortAmericanName() );
    }

    /**
     * Handles taps on the answer grid. The flag check ignores taps during a review or after the
     * last question, so each question is counted and scored at most once.
     */
    private OnClickFromAdapterListener onClickFromAdapterListener = new OnClickFromAdapterListener()
    {
        @Override
        public void onClick(View view, int indice)
        {
            if ( !finalizoPrueba && !enRevision )
            {
                contadorPregunta++;
                AnswerButton ab = answerButtonList.get( indice );
                if ( ab.isAnswer() )
                {
                    ToastUtlis.mostrarToastCorto( AuditionExerciseActivity.this, "Correcto" );
                    aciertos++;
                }
                else
                {
                    ToastUtlis.mostrarToastCorto( AuditionExerciseActivity.this, "Incorrecto" );
                }
                enRevision = true;
                // With 10 questions, the tenth answer raises the counter to 10 and ends the test.
                finalizoPrueba = contadorPregunta >= cantidadPreguntas;
                actualizarVistasEnRevision( );
            }
        }
    };

    private void actualizarDatosPregunta( )
    {
        calcularNuevoIntervalo( );
        calcularRespuestas( );
        System.out.println( intervaloActual );
    }

    /**
     * Builds one button for each interval size from minIntervalo to maxIntervalo inclusive,
     * labelled from NOMBRES_INTERVALOS. The correct button is found by comparing names with the
     * current interval, so min 1 and max 4 give four buttons and mark whichever name matches.
     */
    private void calcularRespuestas( )
    {
        answerButtonList = new ArrayList<>( );

        String[] nombresIntervalos = Intervalo.NOMBRES_INTERVALOS;
        for ( int i = minIntervalo; i <= maxIntervalo; i++ )
        {
            String nombre = nombresIntervalos[ i ];
            AnswerButton answerButton = new AnswerButton( nombre, false );
            if ( nombre.equals( intervaloActual.getNombre() ) )
            {
                answerButton.setAnswer( true );
            }
            answerButtonList.add( answerButton );
        }
    }

    private void calcularNuevoIntervalo( )
    {
        Random rand = new Random();
        // nextInt(n) returns 0..n-1. With min 1 and max 4 that is nextInt(4) + 1, which gives 1..4
        // inclusive, the same range the answer buttons cover.
        int semitonos = rand.nextInt( ( maxIntervalo - minIntervalo ) + 1 ) + minIntervalo;
        // MIXTO uses the constructor without a direction. The other two types pass their direction
        // explicitly.
        if ( ejercicio.getTipo() == Ejercicio.TIPO.MIXTO )
        {
            intervaloActual = new Intervalo( semitonos );
        }
        else
        {
            if ( ejercicio.getTipo() == Ejercicio.TIPO.ASCENDENTE )
            {
                intervaloActual = new Intervalo( Intervalo.MODO.Ascendente, semitonos );
            }
            else
            {
                intervaloActual = new Intervalo( Intervalo.MODO.Descendente, semitonos );
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch ( v.getId() )
        {
            case R.id.btnOmitir:
                procesarClickOmitir( );
                break;
            case R.id.btnReproducir:
                procesarClickReproducir( );
                break;
        }
    }

    /**
     * Handles four cases. In review after the last question, it shows the score. In review
     * otherwise, it moves to the next question. Outside review with questions left, a skip counts
     * as an unscored question and shows the answer. Outside review after the end, it closes the
     * activity.
     */
    private void procesarClickOmitir( )
    {
        if ( enRevision )
        {
            if ( finalizoPrueba )
            {
                // The float cast avoids integer division, which would give 0. For 7 hits out of
                // 10: 0.7 × 100 formats as "70.00" pts, using the default locale's decimal
                // separator.
                tvIntervalo.setText( "Tu puntuación: " + ( String.format( "%.2f", ( ( ( (float) aciertos / cantidadPreguntas ) ) * 100 ) ) ) + " pts" );
                btnReproducir.setEnabled( false );
                btnReproducir.setBackgroundColor( getResources().getColor( R.color.blue_grey_sp3 ) );
                // The review is over, so the next press closes the screen.
                enRevision = false;
            }
            else
            {
                // The flag is cleared first, so the new question accepts answers again.
                enRevision = false;
                actualizarVistasEnPrueba( );
            }
        }
        else
        {
            if ( !finalizoPrueba )
            {
                enRevision = true;
                contadorPregunta++;
                finalizoPrueba = contadorPregunta >= cantidadPreguntas;
                actualizarVistasEnRevision( );
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * Restores the question state. The new interval and answer list must be computed by
     * actualizarDatosPregunta before mostrarMitadDeIntervalo and mostrarRespuestas read them.
     */
    private void actualizarVistasEnPrueba ( )
    {
        recyclerView.setEnabled( true );
        btnReproducir.setBackgroundColor( getResources().getColor( R.color.grey ) );
        btnOmitir.setText( "OMITIR" );
        // The counter was already incremented by the answer or skip, so this shows the next
        // question's number.
        tvProgreso.setText( String.valueOf( contadorPregunta + 1 ) + "/" + cantidadPreguntas );
        actualizarDatosPregunta( );
        mostrarMitadDeIntervalo( );
        mostrarRespuestas( );
    }

    private void mostrarRespuestas( )
    {
        // A new adapter is needed for every question because calcularRespuestas replaces
        // answerButtonList with a new list.
        adapter = new AnswerButtonAdapter( answerButtonList, this );
        adapter.setListener( onClickFromAdapterListener );
        // Two columns, vertical, not reversed.
        recyclerView.setLayoutManager( new GridLayoutManager( getApplicationContext(), 2, GridLayoutManager.VERTICAL, false ) );
        recyclerView.setHasFixedSize( true );
        recyclerView.setAdapter( adapter );
    }

    /**
     * Reveals the whole interval and relabels the skip button, which now advances to the next
     * question instead of skipping.
     */
    private void actualizarVistasEnRevision( )
    {
        btnOmitir.setText( "CONTINUAR" );
        mostrarIntervaloCompleto( );
        // Taps are actually rejected by the enRevision check in onClickFromAdapterListener.
        recyclerView.setEnabled( false );
    }

    private void procesarClickReproducir( )
    {
        // This equals !finalizoPrueba || enRevision. Playback works during the test and in the
        // final review, but not once the score is shown, because enRevision is false then.
        if ( !finalizoPrueba || ( finalizoPrueba && enRevision ) )
        {
            actualizarVistasPreReproduccion( );
            Player player = new Player( this );
            player.setListener( this );
            // The two note indices are passed as the task's arguments, first note and then second.
            Integer indices[] = new Integer[] { intervaloActual.getPrimeraNota().getIndex(), intervaloActual.getSegundaNota().getIndex() };
            player.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, indices );
        }
    }

    /**
     * The Player calls this through IPlayerListener when playback ends, which makes both buttons
     * usable again.
     */
    @Override
    public void onFinish( )
    {
        actualizarVistasPostReproduccion( );
    }

    /**
     * Disabling both buttons stops a second playback from overlapping and stops the question from
     * advancing while notes play.
     */
    private void actualizarVistasPreReproduccion( )
    {
        btnReproducir.setEnabled( false );
        btnReproducir.setBackgroundColor( getResources().getColor( R.color.blue_grey_sp3 ) );
        btnOmitir.setEnabled( false );
        btnOmitir.setBackgroundColor( getResources().getColor( R.color.blue_grey_sp3 ) );
    }

    private void actualizarVistasPostReproduccion( )
    {
        btnReproducir.setEnabled( true );
        btnReproducir.setBackgroundColor( getResources().getColor( R.color.grey ) );
        btnOmitir.setEnabled( true );
        btnOmitir.setBackgroundColor( getResources().getColor( R.color.grey ) );
    }
}
