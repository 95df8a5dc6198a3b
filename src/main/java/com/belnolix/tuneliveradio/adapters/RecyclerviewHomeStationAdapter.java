/*
 * Builds the home screen as sections, each with a heading and a nested horizontal list of
 * stations. Binding a section creates a new RecyclerviewPopularAdapter over that section's own
 * sublist, and taps on those items are handled there. Tapping the section's own view opens a
 * ViewAllFragment for that section's category ID and heading through MainActivity.CreateFragment.
 */
package com.belnolix.tuneliveradio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.fragments.ViewAllFragment;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.util.List;

public class RecyclerviewHomeStationAdapter extends RecyclerView.Adapter<RecyclerviewHomeStationAdapter.MyViewHolder> {

    private List<Result_Model> list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title,views;
        public RecyclerView list_item;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            // The see_more view is only looked up; taps anywhere on the section view, including
            // this one, go to the listener below.
            views = view.findViewById(R.id.see_more);
            list_item = view.findViewById(R.id.list_item);

            view.setOnClickListener((View v) -> {
                int pos = getAdapterPosition();

                // The category ID comes from the tapped section, not from one of its nested
                // stations, so the fragment lists the whole category.
                String id = list.get(pos).getCat_id();
                String post_title = list.get(pos).getHeading();

                ((MainActivity) context).CreateFragment(ViewAllFragment.newInstance(id, post_title));
            });
        }
    }

    public RecyclerviewHomeStationAdapter(Context context, List<Result_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_category_row_one, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        // The heading field is used both for the section title and for the title passed to
        // ViewAllFragment.
        String heading = list.get(i).getHeading();

        viewHolder.title.setText(Html.fromHtml(heading)); /* Access the TextView
        from holder and set the string using fromHtml method*/

        RecyclerviewPopularAdapter recyclerviewPopularAdapter = new RecyclerviewPopularAdapter(context,list.get(i).getList());
        // A new adapter is attached on every bind, so a recycled section always shows the sublist
        // of the section it now holds.
        viewHolder.list_item.setAdapter(recyclerviewPopularAdapter);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
