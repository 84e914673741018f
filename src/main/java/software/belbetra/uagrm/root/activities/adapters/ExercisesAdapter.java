/*
 * Feeds an AdapterView with Exercise rows, each showing the exercise title and description from
 * the item layout. getView reuses the recycled view handed to it when there is one and inflates a
 * new one otherwise. It then fills both text views from exercises_list at that position.
 */
package software.belbetra.uagrm.root.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import software.belbetra.uagrm.root.R;
import software.belbetra.uagrm.root.activities.models.Exercise;

public class ExercisesAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater layoutInflater;
    public TextView exercise_title, exercise_description;
    public ArrayList<Exercise> exercises_list;

    public ExercisesAdapter(Context context, ArrayList<Exercise> exercises_list) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.exercises_list = exercises_list;
    }

    @Override
    public int getCount() {
        return exercises_list.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item, null);
        }
        // Looked up on every call and kept in the shared fields, which therefore hold the views of
        // the last row drawn.
        exercise_title = convertView.findViewById(R.id.title);
        exercise_description = convertView.findViewById(R.id.description);

        exercise_title.setText(exercises_list.get(position).getTitle());
        exercise_description.setText(exercises_list.get(position).getDescription());

        return convertView;
    }
}
