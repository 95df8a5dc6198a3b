/*
 * Lists countries as rows showing a name rendered from HTML and a flag image. Tapping a row reads
 * that country's ID, name and flag and asks MainActivity to show a CountryStationFragment built
 * from them. Unlike the station adapters, this one uses the name and flag fields instead of the
 * post title and logo, and it neither touches the ad counter nor starts playback.
 */
package com.belnolix.tuneliveradio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.fragments.CountryStationFragment;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.util.List;

public class RecyclerviewCountryAdapter extends RecyclerView.Adapter<RecyclerviewCountryAdapter.MyViewHolder> {

    private List<Result_Model> list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView Thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            Thumbnail = view.findViewById(R.id.thumbnail);
            // The listener is set once per holder and looks up the entry at tap time, so a
            // recycled holder always opens the country it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();

                    // The ID, name and flag are passed to CountryStationFragment.newInstance in
                    // this order, so the fragment shows the same name and flag as the tapped row.
                    String id = list.get(pos).getID();
                    String post_title = list.get(pos).getName();
                    String logo = list.get(pos).getFlag();

                    ((MainActivity) context).CreateFragment(CountryStationFragment.newInstance(id, post_title, logo));
                }
            });
        }
    }

    public RecyclerviewCountryAdapter(Context context, List<Result_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // It inflates the same list_category layout as the category adapter, so both lists share
        // the title and thumbnail view IDs.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_category, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        String name = list.get(i).getName();

        viewHolder.title.setText(Html.fromHtml(name)); // Access the TextView from holder and set the string using fromHtml method
        // Flags load through Glide, cropped to fill the thumbnail, with the app logo drawable
        // shown while loading.
        Glide.with(context)
                .load(list.get(i).getFlag())
                .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.logo))
                .into(viewHolder.Thumbnail);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
