/*
 * Shows a list of AnswerButton items as buttons in a RecyclerView, each built from the asweritem
 * layout, and reports taps to a single OnClickFromAdapterListener. onBindViewHolder sets the
 * button text and stores the row position in the holder. The holder's click handler passes that
 * position back, so the caller maps a tap to button_list by index.
 */
package software.belbetra.uagrm.root.activities.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.models.AnswerButton;

public class AnswerButtonAdapter extends RecyclerView.Adapter<AnswerButtonAdapter.ViewHolder> {

    private List<AnswerButton> button_list;
    private OnClickFromAdapterListener listener;
    private Context context;

    public AnswerButtonAdapter(List<AnswerButton> button_list, Context context) {
        this.button_list = button_list;
        this.context = context;
    }
    /**
     * Must be called before any button is tapped, since onClick calls the listener without a null
     * check.
     */
    public void setListener(OnClickFromAdapterListener listener){
        this.listener = listener;
    }

    @Override
    public AnswerButtonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.asweritem, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AnswerButton bl = button_list.get(position);
        holder.answer.setText(bl.getText());
        // A recycled holder gets its index overwritten here, so a tap reports the position last
        // bound to that holder.
        holder.setIndice(position);
    }

    @Override
    public int getItemCount() {
        return button_list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button answer;
        private int indice;

        public ViewHolder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answerbutton);
            answer.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v, indice);
        }

        public void setIndice(int indice) {
            this.indice = indice;
        }
    }
}
