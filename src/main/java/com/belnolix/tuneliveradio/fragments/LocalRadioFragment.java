/*
 * Shows a paged list of stations for the country held in locale, loading more as the user scrolls.
 * onCreateView resets list, starts a request to ip-api.com whose parsed body is not used, then
 * attaches an endless-scroll listener and the adapter over list. A successful location response
 * requests page 1 through CAllApiCountry, and the scroll listener requests later pages up to
 * total_pages, which each parsed response updates. Each page appends its stations to list and
 * notifies the adapter; progressBarmain covers the first load and progressBar covers the later
 * ones.
 */
package com.belnolix.tuneliveradio.fragments;

import android.net.Uri;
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

public class LocalRadioFragment extends Fragment {


    RecyclerView recyclerView;
    RecyclerviewTrackDetailAdapter adapter;
    /**
     * Grows across pages; only onCreateView clears it.
     */
    private final List<Result_Model> list = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Stays 1 and is used only for the first station request.
     */
    int page = 1;
    private TextView nostation;
    private ProgressBar progressBarmain;
    /**
     * Encoded into the request URL, as CountryStationFragment encodes the country name.
     */
    String locale = "United States";
    public LocalRadioFragment() {
        // Required empty public constructor
    }

    /**
     * Zero until the first page is parsed, so before then any nextPage of 1 or more fails the
     * scroll check and nothing is requested.
     */
    private int total_pages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_local_radio, container, false);
        recyclerView = view.findViewById(R.id.music);
        progressBar = view.findViewById(R.id.progressBar);
        nostation = view.findViewById(R.id.nostation);
        progressBarmain = view.findViewById(R.id.progressBarmain);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A view made again for this fragment starts over from page 1.
        list.clear();
        CallApiLocation();
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int pagenumber, int totalItemsCount, RecyclerView view) {
                int nextPage = pagenumber + 1;
                // Example: with total_pages 3, pagenumber 2 gives nextPage 3, which is loaded;
                // pagenumber 3 gives 4, which stops.
                if (nextPage <= total_pages) {
                    // The small spinner marks a later-page load; the response or error handler
                    // hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiCountry(nextPage);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Volley delivers responses on the main thread, so this adapter is bound before any
        // handler here calls notifyDataSetChanged on it.
        adapter = new RecyclerviewTrackDetailAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        return view;
    }


    /**
     * Gates the page-1 request on this first call succeeding; it builds its own queue, which each
     * handler stops after the single request.
     */
    private void CallApiLocation() {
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
        // The body is only checked to be JSON. On a parse failure no station page is requested
        // and progressBarmain stays visible; a network error hides it and says so. Once the user
        // has left this page, nothing more is requested.
        StringRequest stringRequest = new StringRequest("http://ip-api.com/json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                Log.d("ghg", response);
                try {
                    new JSONObject(response);
                    if (isAdded()) {
                        CAllApiCountry(page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, error -> {
            requestQueue.stop();
            progressBarmain.setVisibility(View.GONE);
            Toast.makeText(progressBarmain.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(stringRequest);


    }


    /**
     * Requests one page of stations for locale and appends it; the same list and adapter serve
     * every page.
     */
    private void CAllApiCountry(int _page) {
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
        // Example: page 2 gives Constant.country_Url + "offset=15&cid=United%20States&page=2", so
        // the base URL must already end where a query parameter can follow.
        StringRequest stringRequest = new StringRequest(Constant.country_Url + "offset=15&cid=" + Uri.encode(locale) + "&page=" + _page, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();

                Log.d("ghgeeee", response);


                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    String Sucess = jsonRootObject.getString("status");
                    // Any other status shows the no-stations text and leaves list and total_pages
                    // as they were.
                    if (Sucess.equalsIgnoreCase("1")) {
                        nostation.setVisibility(View.GONE);
                        JSONObject result = jsonRootObject.getJSONObject("result");
                        // Refreshed on each page, so the scroll limit follows the latest response.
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
                        // Notified once per page, after all of its items have been added.
                        adapter.notifyDataSetChanged();


                    } else {
                        nostation.setVisibility(View.VISIBLE);
                    }
                    // Both spinners are hidden when the JSON parses, as after a network error
                    // below. After a JSONException they remain visible.
                    progressBar.setVisibility(View.GONE);
                    progressBarmain.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }, error -> {
            // Stopping the queue ends its dispatcher threads; the list keeps the pages already
            // loaded.
            requestQueue.stop();
            progressBar.setVisibility(View.GONE);
            progressBarmain.setVisibility(View.GONE);
            Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(stringRequest);

    }


}
