/*
 * Shows a paged list of sport-genre stations in a RecyclerView. onCreateView empties the shared
 * list, asks CAllApiSports for page 1, then attaches an endless-scroll listener and an adapter
 * over that same list. CAllApiSports builds a single-use Volley queue, fetches one page and, on
 * success, appends the parsed stations, stores total_pages and refreshes the adapter. Further
 * pages are requested only from the scroll listener, and only while the next number stays within
 * total_pages.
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

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class SportsFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * The adapter holds this exact list. Responses add to its end, and only onCreateView empties
     * it.
     */
    private final List<Result_Model> list = new ArrayList<Result_Model>();
    /**
     * Taken from the latest successful response. Until one arrives it is 0, so no scroll paging
     * happens.
     */
    private int total_pages;
    private ProgressBar progressBar,progressBarmain;
    private TextView nostation;
    /**
     * Used only as the first page number passed at view creation, because onLoadMore's page
     * parameter hides it.
     */
    int page = 1;
    RecyclerviewTrackDetailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sports, container, false);
        recyclerView = root.findViewById(R.id.music);
        progressBar = root.findViewById(R.id.progressBar);
        nostation = root.findViewById(R.id.nostation);
        progressBarmain = root.findViewById(R.id.progressBarmain);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        // The first page is fetched before the adapter exists. The response comes back through
        // Volley's main-thread delivery after this method has returned.
        // A view made again for this fragment starts over from page 1.
        list.clear();
        CAllApiSports(page);


        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {


            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Example: with total_pages 4, a callback page of 3 requests page 4, while a page
                // of 4 gives 5, which is skipped.
                int nextPageNo = page + 1;
                if (nextPageNo <= total_pages) {
                    // Later pages show only the small progressBar, and both bars are hidden once a
                    // response or an error arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiSports(nextPageNo);
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new RecyclerviewTrackDetailAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);


        return root;
    }

    private void CAllApiSports( int pageNumber) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Every call makes its own queue with a 1 MB disk cache in the app cache directory.
        // getActivity() must be non-null, so the fragment has to be attached when a page is
        // requested.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(cache, network);
        // The queue is stopped inside whichever callback runs, so it handles only this request.
        queue.start();

        // The URL joins the base station URL with offset=30, the sport genre id from Constant and
        // the requested page number.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.Genre_Station_Url + "offset=30&genid=" + Constant.Genre_sport_id+ "&page=" + pageNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.d("ghgeeee",response);

                try {
                    JSONObject jsonObj1 = new JSONObject(response);
                    String statuss = jsonObj1.getString("status");
                    // Only the string 1, compared ignoring case, counts as success. Otherwise
                    // nostation is shown and the list is left unchanged.
                    if (statuss.equalsIgnoreCase("1")) {
                        nostation.setVisibility(View.GONE);
                        JSONObject res = jsonObj1.getJSONObject("result");
                        // Overwritten on each success, so the paging limit follows the latest
                        // response.
                        total_pages = res.getInt("total_pages");
                        JSONArray data = res.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonobj1 = data.getJSONObject(i);

                            // A missing key makes getString throw JSONException and ends the loop.
                            // Entries already added remain in the list, but the adapter is not
                            // refreshed and the progress bars keep their state.
                            String ID = jsonobj1.getString("ID");
                            String postcontent = jsonobj1.getString("post_content");
                            String posttitle = jsonobj1.getString("post_title");
                            String streamurl = jsonobj1.getString("stream_url");
                            String logo = jsonobj1.getString("logo");

                            Result_Model result_model = new Result_Model();
                            result_model.setID(ID);
                            result_model.setPost_content(postcontent);
                            result_model.setPost_title(posttitle);
                            result_model.setStream_url(streamurl);
                            result_model.setLogo(logo);
                            list.add(result_model);

                        }
                        // A single full refresh after the loop covers every item appended from
                        // this page.
                        adapter.notifyDataSetChanged();

                    } else {
                        nostation.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);

                    progressBarmain.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progressBar.setVisibility(View.GONE);
                progressBarmain.setVisibility(View.GONE);
                // The toast's Context comes from the progress bar view rather than from
                // getActivity().
                Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

}
