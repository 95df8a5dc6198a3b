/*
 * Lists tracks as rows with a name and an image loaded from the entry's logo. Tapping a row
 * advances the interstitial-ad counter shared in MainActivity and shows the ad once the counter
 * equals Constant.ads_count. It then passes the full track list and the tapped index to
 * MainActivity.SetList and collapses the sliding panel. Track_Name and Play_Pause are the only
 * views bound.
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

public class RecyclerviewTrackDetailAdapter extends RecyclerView.Adapter<RecyclerviewTrackDetailAdapter.MyViewHolder>{

    private List<Result_Model> list;
    private Context context;

    public RecyclerviewTrackDetailAdapter(Context context, List<Result_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.track_item, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.Track_Name.setText(list.get(position).getPost_title());

        // The logo image is loaded into the view with the play_pause ID, with the app logo
        // drawable shown while loading.
        Glide.with(context)
                .load(list.get(position).getLogo())
                .placeholder(R.drawable.logo)
                .into(holder.Play_Pause);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Track_Name, Track_Time, Price;
        ImageView Play_Pause;

        MyViewHolder(View view) {
            super(view);
            Track_Name = view.findViewById(R.id.track_name);
            Play_Pause = view.findViewById(R.id.play_pause);

            // The tap listener is attached once per holder and reads the position when the tap
            // happens, so recycled rows start the track they currently show.
            view.setOnClickListener((View v) -> {
                int pos = getAdapterPosition();
                // With ads_count 2 and count at 1, the first tap moves the counter to 2 and the
                // second shows the ad and resets it to 1.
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

}
