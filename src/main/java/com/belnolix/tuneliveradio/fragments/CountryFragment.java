/*
 * Shows a paged grid of countries, three per row, fetched as JSON over HTTP with Volley.
 * onCreateView builds the views, asks for page 1 and attaches a scroll listener that asks for
 * later pages while they stay within total_pages, the count the latest reply reported. Each page
 * goes through CAllApiCountries, which builds its own request queue, parses the reply into
 * Result_Model items and appends them to the list the adapter reads. Parsing and view updates run
 * in Volley's callbacks on the main thread.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.adapters.RecyclerviewCountryAdapter;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.EndlessScrollListener;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclerviewCountryAdapter adapter;
    /**
     * Shared by the adapter and the response callback: each parsed page is appended here, so the
     * grid grows in the order replies arrive.
     */
    private final List<Result_Model> list = new ArrayList<>();
    int page = 1;
    /**
     * Page count from the latest successful reply; it stays 0 until then, so the scroll listener
     * loads nothing more before page 1 has come back.
     */
    private int total_pages;
    private ProgressBar progressBar;
    private TextView nostation;
    /**
     * Hidden by the response and error callbacks; nothing in this class makes it visible.
     */
    private ProgressBar progressBarmain;


    public CountryFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_country, container, false);
        recyclerView = root.findViewById(R.id.music);
        progressBar = root.findViewById(R.id.progressBar);
        nostation = root.findViewById(R.id.nostation);
        progressBarmain = root.findViewById(R.id.progressBarmain);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // Volley delivers the response on the main thread after this method returns, so the
        // adapter is set by the time the first page is parsed.
        // A view made again for this fragment starts over from page 1.
        list.clear();
        CAllApiCountries(page);

        // Scroll Listener
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
                // Asks for the page after the one the listener reports: a reported 1 gives page 2,
                // which is requested only if total_pages is at least 2.
                int Current_Page = currentPage + 1;
                if (Current_Page <= total_pages) {
                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiCountries(Current_Page);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new RecyclerviewCountryAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

        return root;
    }

    private void CAllApiCountries(int page1) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Every call builds its own queue with a 1 MB disk cache in the app cache directory, and
        // both callbacks stop that queue once its single request is done.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024); // 1MB cap
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // Start the queue
        requestQueue.start();
        // The page number is joined with &, so countries_Url already holds a query string; page 3
        // adds &page=3 to it.
        String url = Constant.countries_Url + "&page=" + page1;
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    requestQueue.stop();
                    Log.d("ghgeeee", response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // status is read as a string and must equal 1 ignoring case; any other
                        // value shows the empty-state text but leaves items from earlier pages in
                        // the list.
                        if (obj.getString("status").equalsIgnoreCase("1")) {
                            nostation.setVisibility(View.GONE);
                            JSONObject jsonObject_result = obj.getJSONObject("result");
                            total_pages = jsonObject_result.getInt("total_pages");
                            JSONArray jsonArray = jsonObject_result.getJSONArray("data");
                            // Each entry needs term_id, name and flag; a missing key throws
                            // JSONException, which leaves the page's earlier entries in the list
                            // with no refresh and the spinners still showing.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jdata = jsonArray.getJSONObject(i);
                                String ID = jdata.getString("term_id");
                                String Name = jdata.getString("name");
                                String Flag = jdata.getString("flag");
                                Result_Model gridItem = new Result_Model();
                                gridItem.setID(ID);
                                gridItem.setName(Name);
                                gridItem.setFlag(Flag);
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
                    // The toast takes its context from the progress bar view.
                    Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(postRequest);
    }

}
