/*
 * Lists stations as rows with an HTML-rendered title and a logo image. Tapping a row hands the
 * whole list and that row's position to MainActivity.SetList and collapses the sliding panel.
 * Before that, each tap moves the interstitial-ad counter MainActivity.count, which other adapters
 * also move.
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
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.Result_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class RecyclervieCategoryAdapter extends RecyclerView.Adapter<RecyclervieCategoryAdapter.MyViewHolder> {

    private List<Result_Model> list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,views;
        public ImageView Thumbnail;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            Thumbnail = view.findViewById(R.id.thumbnail);

            // The ad counter shows the interstitial when count equals Constant.ads_count, then
            // resets it to 1; otherwise it adds one. With ads_count 3 and count starting at 1,
            // taps move it 1→2 and 2→3, and the third tap shows the ad and resets it to 1.
            view.setOnClickListener((View v) -> {
                int pos = getAdapterPosition();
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

    public RecyclervieCategoryAdapter(Context context, List<Result_Model> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_category, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        // Titles may carry HTML markup, which fromHtml turns into styled text.
        String title = list.get(i).getPost_title();

        viewHolder.title.setText(Html.fromHtml(title)); // Access the TextView from holder and set the string using fromHtml method
        // Glide loads the logo URL asynchronously, cropped to fill the thumbnail, and shows the
        // app logo drawable while the image is loading.
        Glide.with(context)
                .load(list.get(i).getLogo())
                .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.logo))
                .into(viewHolder.Thumbnail);
    }

    @Override
    public int getItemCount() {
        // One row per entry in the list given to the constructor.
        return list.size();
    }
}
