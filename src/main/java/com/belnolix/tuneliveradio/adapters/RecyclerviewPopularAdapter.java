/*
 * Shows a row of station logos for one home section, built from that section's sublist. Tapping a
 * logo advances the interstitial-ad counter shared in MainActivity and shows the ad when it
 * reaches Constant.ads_count. It then hands this sublist and the tapped index to
 * MainActivity.SetList, so playback runs within the section's stations, and collapses the sliding
 * panel.
 */
package com.belnolix.tuneliveradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.Result_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class RecyclerviewPopularAdapter extends RecyclerView.Adapter<RecyclerviewPopularAdapter.MyViewHolder> {

    private List<Result_Model> list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Thumbnail;

        public MyViewHolder(View view) {
            super(view);
            Thumbnail =  view.findViewById(R.id.thumbnail);

            view.setOnClickListener((View v) -> {
                // The index is relative to this section's sublist, which is the list handed to
                // SetList, so both refer to the same entry.
                int pos = getAdapterPosition();
                // At Constant.ads_count the ad is shown and the counter restarts from 1; otherwise
                // it adds one, so the count carries over between taps in every adapter that uses
                // it.
                if (MainActivity.count == Constant.ads_count) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;
                } else {
                    MainActivity.count++;
                }

                ((MainActivity)context).SetList(list, pos);
                MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            });
        }
    }

    public RecyclerviewPopularAdapter(Context context, List<Result_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_category_row_two, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {

        // Only the logo is bound; Glide shows the app logo drawable until the image has loaded.
        Glide.with(context)
                .load(list.get(i).getLogo())
                .placeholder(R.drawable.logo)
                .into(viewHolder.Thumbnail);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
