/*
 * Callback for a tapped item, giving its view and list position.
 */
package software.belbetra.uagrm.root.activities.adapters;

import android.view.View;

public interface OnClickFromAdapterListener {

    public void onClick(View view, int indice);
}
