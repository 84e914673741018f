/*
 * Shows a toast with the given text in the given context, either briefly or for the longer
 * platform duration.
 */
package software.belbetra.uagrm.root.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtlis {

    public static void mostrarToastCorto(Context context,String msj){
        // Toast display generally needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msj, Toast.LENGTH_SHORT).show();
    }

    public static void mostrarToastLargo(Context context,String msj){
        Toast.makeText(context, msj, Toast.LENGTH_LONG).show();
    }
}
