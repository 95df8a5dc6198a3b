/*
 * Shows a paged list of stations in the music genre, loading more as the user scrolls.
 * onCreateView resets list, requests page 1 straight away, then attaches an endless-scroll
 * listener and the adapter. Each parsed page updates total_pages, appends its stations to list and
 * notifies the adapter. The scroll listener asks for the next page only while that page number
 * does not pass total_pages.
 */
package com.belnolix.tuneliveradio.fragments;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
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

public class MusicFragment extends Fragment {


    RecyclerView recyclerView;
    RecyclerviewTrackDetailAdapter adapter;
    /**
     * Grows across pages; it is cleared only when the view is created again.
     */
    private final List<Result_Model> list = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Stays 1 and is passed only to the first request.
     */
    int page = 1;
    private TextView nostation;
    private ProgressBar progressBarmain;

    public MusicFragment() {
        // Required empty public constructor
    }

    /**
     * Zero until a page is parsed, so scrolling requests nothing before the first response.
     */
    private int total_pages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        recyclerView = view.findViewById(R.id.music);
        progressBar = view.findViewById(R.id.progressBar);
        progressBarmain = view.findViewById(R.id.progressBarmain);
        nostation = view.findViewById(R.id.nostation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A view made again for this fragment starts over from page 1.
        list.clear();
        CAllApiMusic(page);
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int pagenumber, int totalItemsCount, RecyclerView view) {
                int nextPage = pagenumber + 1;
                // Example: with total_pages 5, pagenumber 4 loads page 5, while pagenumber 5 asks
                // for 6 and stops.
                if (nextPage <= total_pages) {
                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiMusic(nextPage);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Bound before the first response can arrive, since Volley delivers responses on the main
        // thread after onCreateView returns.
        adapter = new RecyclerviewTrackDetailAdapter(getActivity(),  list);
        recyclerView.setAdapter(adapter);
        return view;
    }


    /**
     * Each call builds and stops its own queue, so two pages can be in flight at once, and each
     * page is appended in the order its response arrives.
     */
    private void CAllApiMusic(int page_) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Instantiate the cache
        DiskBasedCache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024); // 1MB cap
        // Set up the network to use HttpURLConnection as the HTTP client.
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // Instantiate the RequestQueue with the cache and network.
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // Start the queue
        requestQueue.start();
        // Example: page_ 2 requests Constant.Genre_Station_Url + "offset=30&genid=" +
        // Constant.Genre_music_id + "&page=2".
        StringRequest stringRequest = new StringRequest(Constant.Genre_Station_Url + "offset=30&genid=" + Constant.Genre_music_id + "&page=" + page_, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();

                Log.d("ghgeeee", response);


                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    String Sucess = jsonRootObject.getString("status");
                    // Any other status shows the no-stations text and keeps the loaded pages and
                    // total_pages.
                    if (Sucess.equalsIgnoreCase("1")) {
                        nostation.setVisibility(View.GONE);
                        JSONObject result = jsonRootObject.getJSONObject("result");
                         total_pages = result.getInt("total_pages");
                        JSONArray resualt_list = result.getJSONArray("data");

                        for (int i = 0; i < resualt_list.length(); i++) {
                            JSONObject jsonObject = resualt_list.getJSONObject(i);

                            String id = jsonObject.getString("ID");
                            String post_content = jsonObject.getString("post_content");
                            String post_title = jsonObject.getString("post_title");
                            String stream_url = jsonObject.getString("stream_url");
                            String logo = jsonObject.getString("logo");

                            Result_Model obj = new Result_Model();
                            obj.setID(id);
                            obj.setPost_content(post_content);
                            obj.setPost_title(post_title);
                            obj.setStream_url(stream_url);
                            obj.setLogo(logo);

                            list.add(obj);

                        }
                      // One notify per page, after all of its items have been added.
                      adapter.notifyDataSetChanged();


                    }else {
                        nostation.setVisibility(View.VISIBLE);
                    }
                    // Spinners are hidden after a parsed response, as after a network error below.
                    // After a JSONException they remain visible.
                    progressBar.setVisibility(View.GONE);
                    progressBarmain.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }, error -> {
            // On a network error the list keeps the pages already loaded.
            requestQueue.stop();
            progressBar.setVisibility(View.GONE);
            progressBarmain.setVisibility(View.GONE);
            Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(stringRequest);
    }


}
