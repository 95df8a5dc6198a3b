/*
 * Fills a banner strip with station images and names from a list of station entries. Tapping a
 * banner advances the shared interstitial-ad counter in MainActivity and shows the ad when the
 * counter reaches Constant.ads_count. It then hands the list and the tapped position to
 * MainActivity.SetList and collapses the sliding panel. Each bind sets only the thumbnail and the
 * song name.
 */
package com.belnolix.tuneliveradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.Result_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class RecyclerviewBannerAdapter extends RecyclerView.Adapter<RecyclerviewBannerAdapter.MyViewHolder> {

    private List<Result_Model> list;
    private Context context;

    public RecyclerviewBannerAdapter(Context context, List<Result_Model> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * The holder looks up its views once and attaches the tap listener once, so recycled rows keep
     * one listener each.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Copyright, Song_Name, Artist_Name;
        ImageView Thumbnail;

        MyViewHolder(View view) {
            super(view);
            Thumbnail = view.findViewById(R.id.thumbnail);
            Song_Name = view.findViewById(R.id.song_name);
            Copyright = view.findViewById(R.id.copyright);

            view.setOnClickListener((View v) -> {
                // getAdapterPosition reads the holder's current index at tap time, not the index
                // it had when bound.
                int pos = getAdapterPosition();
                // The counter is static on MainActivity and shared by every adapter that uses it:
                // at Constant.ads_count the ad is shown and counting restarts from 1; otherwise it
                // adds one.
                if (MainActivity.count == Constant.ads_count) {
                    MainActivity.mInterstitialAd.show();
                    MainActivity.count = 1;
                } else {
                    MainActivity.count++;
                }

                ((MainActivity) context).SetList(list, pos);
                MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            });
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_iitem, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The logo value is passed to Glide as it is; the app logo drawable is shown while it
        // loads.
        String imagePath = list.get(position).getLogo();

        Glide.with(context)
                .load(imagePath)
                .placeholder(R.drawable.logo)
                .into(holder.Thumbnail);
        holder.Song_Name.setText(list.get(position).getPost_title());

    }

    @Override
    public int getItemCount() {
        // The item count follows the list given to the constructor; entries added to or removed
        // from that list only appear after the caller notifies this adapter.
        return list.size();
    }

}
