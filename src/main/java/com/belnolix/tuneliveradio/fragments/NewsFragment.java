/*
 * Shows a paged list of news-genre stations in a RecyclerView. onCreateView empties the shared
 * list, asks CAllApiNews for page 1, then attaches an endless-scroll listener and an adapter that
 * wraps that same list. CAllApiNews builds a one-off Volley queue and sends a GET for a single
 * page. On success it appends the parsed stations to the list, records total_pages and refreshes
 * the adapter. The scroll listener asks for further pages only while they stay within total_pages,
 * so paging waits on the first successful response.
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

public class NewsFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter built below. Responses only append to it, and only
     * onCreateView clears it.
     */
    private final List<Result_Model> list = new ArrayList<Result_Model>();
    /**
     * Page count from the latest successful response. It stays 0 until then, which keeps
     * onLoadMore from requesting anything.
     */
    private int total_pages;
    private ProgressBar progressBar,progressBarmain;
    private TextView nostation;
    /**
     * Read only as the first page number passed at view creation, because the scroll callback's
     * own page parameter hides it.
     */
    int page = 1;
    RecyclerviewTrackDetailAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news, container, false);
        recyclerView = root.findViewById(R.id.music);
        progressBar = root.findViewById(R.id.progressBar);
        nostation = root.findViewById(R.id.nostation);
        progressBarmain = root.findViewById(R.id.progressBarmain);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        // Volley delivers the response later on the main thread. By then this method has attached
        // the adapter below, which notifyDataSetChanged relies on.
        // A view made again for this fragment starts over from page 1.
        list.clear();
        CAllApiNews(page);


        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {


            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Example: with total_pages 3, a callback page of 2 requests page 3, while a page
                // of 3 gives 4, which is skipped.
                int nextPageNo = page + 1;
                if (nextPageNo <= total_pages) {
                    // Only the small progressBar is shown for later pages, and both bars are
                    // hidden when a response or an error arrives.
                    progressBar.setVisibility(View.VISIBLE);
                    CAllApiNews(nextPageNo);
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new RecyclerviewTrackDetailAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);


        return root;
    }

    private void CAllApiNews( int pageNumber) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Each call builds its own queue with a 1 MB disk cache in the app cache directory.
        // getActivity() must be non-null here, so the fragment has to be attached when a page is
        // requested.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(cache, network);
        // Whichever of the two callbacks runs stops this queue, so it serves this single request.
        queue.start();

        // The URL adds offset=30, the news genre id from Constant and the requested page number to
        // the base station URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.Genre_Station_Url + "offset=30&genid=" + Constant.Genre_News_id+ "&page=" + pageNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.d("ghgeeee",response);

                try {
                    JSONObject jsonObj1 = new JSONObject(response);
                    String statuss = jsonObj1.getString("status");
                    // Status must be the string 1, compared ignoring case. Any other value only
                    // shows the nostation text and leaves the list as it was.
                    if (statuss.equalsIgnoreCase("1")) {
                        nostation.setVisibility(View.GONE);
                        JSONObject res = jsonObj1.getJSONObject("result");
                        // Overwritten on each success, so the paging limit follows the latest
                        // response.
                        total_pages = res.getInt("total_pages");
                        JSONArray data = res.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonobj1 = data.getJSONObject(i);

                            // getString throws JSONException for a missing key, so one incomplete
                            // entry ends the loop. Entries added before it stay in the list, but
                            // the adapter is not refreshed and both progress bars stay as they
                            // were.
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
                        // One full refresh after the loop covers every item appended from this
                        // page.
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
                // The toast takes its Context from the progress bar view rather than from
                // getActivity().
                Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

}
