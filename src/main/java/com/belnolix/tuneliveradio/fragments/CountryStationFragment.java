/*
 * Shows the radio stations of one country as a vertical list, with the country's name as the title
 * and its flag, cropped to a circle, as the header image. newInstance packs id, name and flag into
 * the arguments, and onCreateView reads them back, asks for page 1 and attaches a scroll listener
 * that asks for further pages while they stay within total_pages. CAllApiCountry sends each page
 * request on its own Volley queue, filtered by the country name, and appends the parsed stations
 * to the list the adapter shows.
 */
package com.belnolix.tuneliveradio.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.adapters.RecyclerviewTrackDetailAdapter;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.EndlessScrollListener;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryStationFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerviewTrackDetailAdapter adapter;
    /**
     * Shared by the adapter and the response callback; every successful page appends to it, and a
     * new view clears it.
     */
    private final List<Result_Model> list = new ArrayList<>();
    int page = 1;
    private int total_pages;
    private ProgressBar progressBar;
    private TextView nostation;
    private ProgressBar progressBarmain;
    /**
     * Copied from the arguments in onCreateView; Name also goes into the request URL, so requests
     * rely on onCreateView having set it first.
     */
    String Id, Name, Flag;


    public CountryStationFragment() {

    }

    /**
     * The three keys written here are the ones onCreateView reads; a fragment made with the bare
     * constructor has no arguments, and getArguments() then returns null there.
     */
    public static CountryStationFragment newInstance(String id, String name, String flag) {
        CountryStationFragment fragment = new CountryStationFragment();
        Bundle args = new Bundle();
        args.putString("Id", id);
        args.putString("Name", name);
        args.putString("Flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_country_station, container, false);
        ImageView backimage=root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.music);
        ImageView background=root.findViewById(R.id.backdrop1);
        TextView Name_Title=root.findViewById(R.id.song_name_artist_name);
        progressBar = root.findViewById(R.id.progressBar);
        nostation = root.findViewById(R.id.nostation);
        progressBarmain = root.findViewById(R.id.progressBarmain);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Fetching Data from the fragment arguments
         Id=getArguments().getString("Id");
         Name=getArguments().getString("Name");
         Flag=getArguments().getString("Flag");
        Name_Title.setText(Name);
        // Glide shows the logo drawable while the flag URL loads, then crops the loaded image to a
        // circle.
        Glide.with(getActivity()).load(Flag).placeholder(R.drawable.logo).circleCrop().into(background);

         // back Button Work
        backimage.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStackImmediate());
        // The response arrives on the main thread after this method returns, so the adapter
        // assigned below is ready by then.
        // A view made again for this fragment starts over from page 1.
        list.clear();
        CAllApiCountry(page);

        // Scroll Listener
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
                // The page after the listener's count is fetched: a reported 2 asks for page 3,
                // which is requested only if total_pages is 3 or more; before any reply
                // total_pages is 0, so nothing loads.
                int Current_Page = currentPage + 1;
                if (Current_Page <= total_pages) {
                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiCountry(Current_Page);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new RecyclerviewTrackDetailAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        return root;
    }

    private void CAllApiCountry(int page1) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A new queue with a 1 MB disk cache in the app cache directory is built for each page;
        // the callbacks stop it once this request ends.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024); // 1MB cap
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // Start the queue
        requestQueue.start();
        // country_Url is followed directly by offset=15, so it has to end in ? or & already; the
        // name is percent-encoded, so United States is sent as cid=United%20States.
        String url=Constant.country_Url+"offset=15&cid="+Uri.encode(Name)+"&page="+page1;
        StringRequest postRequest = new StringRequest(Request.Method.GET,url ,
                response -> {
                    // Stopping affects only this request's own queue, not the queues of other
                    // pages still in flight.
                    requestQueue.stop();
                    Log.d("ghgeeee", response);

                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only a status equal to 1, ignoring case, counts as data; anything else
                        // shows the empty-state text over whatever rows were already loaded.
                        if (obj.getString("status").equalsIgnoreCase("1")) {
                            nostation.setVisibility(View.GONE);
                            JSONObject jsonObject_result = obj.getJSONObject("result");
                            // Overwritten by every successful page, so the latest reply decides
                            // how far scrolling can load.
                            total_pages = jsonObject_result.getInt("total_pages");
                            JSONArray jsonArray = jsonObject_result.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jdata = jsonArray.getJSONObject(i);
                                // Each station needs ID, post_content, post_title, stream_url and
                                // logo; a missing key sends the rest of the page to the catch
                                // below, with no refresh and the spinners left showing.
                                String ID = jdata.getString("ID");
                                String post_content = jdata.getString("post_content");
                                String Post_title = jdata.getString("post_title");
                                String Stream_url = jdata.getString("stream_url");
                                String Logo = jdata.getString("logo");
                                Result_Model gridItem = new Result_Model();
                                gridItem.setID(ID);
                                gridItem.setPost_content(post_content);
                                gridItem.setPost_title(Post_title);
                                gridItem.setStream_url(Stream_url);
                                gridItem.setLogo(Logo);
                                list.add(gridItem);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            nostation.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        progressBarmain.setVisibility(View.GONE);

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }, error -> {
                    requestQueue.stop();
                    progressBar.setVisibility(View.GONE);
                    progressBarmain.setVisibility(View.GONE);
                    Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(postRequest);
    }

}
