/*
 * Shows the talk genre's stations in a scrolling list, loaded page by page from the station
 * service. onCreateView binds the views, empties the shared list, requests page 1 and adds a
 * scroll listener that asks for each further page while it stays within total_pages. CAllApiTalk
 * builds a Volley queue for each request, turns the JSON reply into Result_Model items appended to
 * list, and has the adapter redraw from that same list object. The reply callbacks hide the
 * progress bars, or show the empty-state text when the service sends a status other than "1".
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

public class TalkFragment extends Fragment {

    /**
     * Handed to the adapter by reference, so appended items appear once the adapter is notified;
     * as a field it outlives a destroyed view, which is why onCreateView clears it.
     */
    private final List<Result_Model> list = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerviewTrackDetailAdapter adapter;
    /**
     * Page count from the latest successful reply; 0 before the first one, so no page of 1 or
     * higher is requested on scroll until then.
     */
    private int total_pages;
    private ProgressBar progressBar, progressBarmain;
    private TextView nostation;
    /**
     * The shown code never changes this, so each new view requests page 1 first.
     */
    int page = 1;


    public TalkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_talk, container, false);
        recyclerView = view.findViewById(R.id.music);
        progressBar = view.findViewById(R.id.progressBar);
        nostation = view.findViewById(R.id.nostation);
        progressBarmain = view.findViewById(R.id.progressBarmain);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);



        // A view made again for this fragment starts over from page 1.
        list.clear();
        // Called before the adapter is set below; Volley delivers replies on the main thread after
        // onCreateView returns, so adapter is set by the time onResponse runs.
        CAllApiTalk(page);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                int nextPage = current_page + 1;
                // With total_pages 3, a current_page of 2 requests page 3, while a current_page of
                // 3 gives 4 and nothing is requested.
                if (nextPage <= total_pages) {

                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiTalk(nextPage);
                }
            }
        });
        adapter = new RecyclerviewTrackDetailAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);

        return view;
    }

    private void CAllApiTalk(final int pages) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Instantiate the cache
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024); // 1MB cap

        // Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        RequestQueue requestQueue = new RequestQueue(cache, network);

        // Start the queue
        requestQueue.start();

        // For page 2 the URL ends with "offset=30&genid=", the talk genre id constant and
        // "&page=2"; only the page number changes between calls.
        StringRequest stringRequest = new StringRequest(Constant.Genre_Station_Url + "offset=30&genid=" + Constant.Genre_talk_id + "&page=" + pages,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops this request's own queue once its one reply arrives; the error
                        // path stops it too.
                        requestQueue.stop();
                        Log.d("ghgeeee", response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Any other status leaves list and total_pages unchanged and only
                            // shows the empty-state text.
                            if (status.equalsIgnoreCase("1")) {
                                nostation.setVisibility(View.GONE);
                                JSONObject result = jsonObject.getJSONObject("result");
                                total_pages = result.getInt("total_pages");
                                JSONArray track = result.getJSONArray("data");
                                for (int i = 0; i < track.length(); i++) {
                                    JSONObject jsonObject1 = track.getJSONObject(i);
                                    // getString throws JSONException when a key is missing; items
                                    // already added stay in list, but the adapter is not notified
                                    // and the progress bars stay as they were.
                                    final String id = jsonObject1.getString("ID");
                                    final String post_content = jsonObject1.getString("post_content");
                                    final String post_title = jsonObject1.getString("post_title");
                                    final String stream_url = jsonObject1.getString("stream_url");
                                    final String logo = jsonObject1.getString("logo");

                                    Result_Model model = new Result_Model();
                                    model.setID(id);
                                    model.setPost_content(post_content);
                                    model.setPost_title(post_title);
                                    model.setStream_url(stream_url);
                                    model.setLogo(logo);
                                    list.add(model);
                                }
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
                }, error -> {
                    // Same cleanup as a reply, then a short toast; list and total_pages keep their
                    // earlier values.
                    requestQueue.stop();
                    progressBar.setVisibility(View.GONE);
                    progressBarmain.setVisibility(View.GONE);
                    Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(stringRequest);
    }
}
