/*
 * Searches stations by the entered text and shows paged results. Typing stores the text in
 * text_name and clears the shown results. The submit button or the keyboard's search action then
 * requests page 1 through CallApiSearch. Scrolling near the end asks for the next page while it
 * stays within total_pages and sets scrollup, which tells the response handler to append rather
 * than replace. Each request creates its own Volley queue, and its callbacks update list_search in
 * place and refresh the adapter that holds it.
 */
package com.belnolix.tuneliveradio.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    EditText searchView;
    RecyclerView recyclerView;
    String text, text_name;
    RecyclerviewTrackDetailAdapter adapter;
    /**
     * Set only by a scroll-triggered page request. The response handler resets it, and any edit
     * also clears it, so a response arriving after an edit replaces the list instead of appending
     * to it.
     */
    boolean  scrollup = false;
    /**
     * Final because the adapter keeps this exact list. It is cleared and refilled in place, and
     * the adapter is told each time.
     */
    private final List<Result_Model> list_search = new ArrayList<Result_Model>();
    private ProgressBar progressBar, progressBar1;
    private TextView nostation;
    /**
     * Set from each successful response. It is 0 before the first one, which blocks scroll paging.
     */
    private int total_pages;
    int page = 1;
    View view;
    ImageView back;
    RelativeLayout frameLayout;
    /**
     * Creates the fragment with no arguments, so all of its state comes from onCreateView.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);

        frameLayout = view.findViewById(R.id.frame_search);
        recyclerView = view.findViewById(R.id.listview_search);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar1 = view.findViewById(R.id.progressBar1);
        nostation = view.findViewById(R.id.nostation);
        searchView = view.findViewById(R.id.search_text);
        back = view.findViewById(R.id.back);

        TextView submit_button = view.findViewById(R.id.submit);

        // Objects.requireNonNull throws at once if the fragment is not attached to an activity.
        // The soft keyboard is then forced open for the search field.
        InputMethodManager imm=(InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getActivity().onBackPressed();
            }
        });

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Old results are cleared and the adapter is refreshed before the request, so
                // nothing from a previous query stays visible while page 1 loads.
                list_search.clear();
                adapter.notifyDataSetChanged();
                progressBar1.setVisibility(View.VISIBLE);
                // Always starts at page 1 with whatever text_name holds. Before any typing that is
                // null, and String.valueOf in CallApiSearch turns it into the text null.
                CallApiSearch(1, text_name);
            }
        });



        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                scrollup = false;

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                scrollup = false;
                // Each change empties the results at once, so the shown list never belongs to text
                // that has since been edited.
                list_search.clear();
                adapter.notifyDataSetChanged();
                // The latest text is kept here because the submit button, the search action and
                // paging all read this field rather than the EditText.
                text_name = String.valueOf(s);
            }
        });

        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled. Returning false for any other action
            // leaves that action's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                list_search.clear();
                adapter.notifyDataSetChanged();
                progressBar1.setVisibility(View.VISIBLE);
                CallApiSearch(1, text_name);
                return true;
            }
            return false;
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);


        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {


            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                 // Set before the range check, so the flag stays true even when no page is
                 // requested, until an edit or the next response resets it.
                 scrollup = true;
                int nextPageNo = page + 1;
                // Example: with total_pages 2 and a callback page of 1, page 2 is requested, while
                // at page 2 the next number 3 is skipped.
                if (nextPageNo <= total_pages) {
                    progressBar.setVisibility(View.VISIBLE);
                    CallApiSearch(nextPageNo, text_name);
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);


        // The adapter is attached after the listeners that call notifyDataSetChanged on it, but
        // those run only on later user input, after this method has returned.
        adapter = new RecyclerviewTrackDetailAdapter(getActivity(), list_search);
        recyclerView.setAdapter(adapter);


        return view;
    }

    private void CallApiSearch(int pageNumber, String name) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // One queue per request, with a 1 MB disk cache in the app cache directory. Whichever
        // callback runs stops it.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(cache, network);
        queue.start();

        // the search text is encoded so it cannot alter the query string
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.search_Url + "&key=" + Uri.encode(String.valueOf(name)) + "&page=" + pageNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                Log.d("ghgeeeezssssss", response);
                // A scroll response appends to the current results and resets the flag. Any other
                // response replaces the results, so a new search shows only its own page.
                if(scrollup){
                    scrollup = false;
                }else{
                    list_search.clear();
                }


                try {
                    JSONObject jsonObj1 = new JSONObject(response);
                    String statuss = jsonObj1.getString("status");
                    // Only status 1, compared ignoring case, fills results. Other statuses hide
                    // the progress bars and reveal frameLayout without touching nostation.
                    if (statuss.equalsIgnoreCase("1")) {
                        nostation.setVisibility(View.GONE);
                        JSONObject res = jsonObj1.getJSONObject("result");
                        total_pages = res.getInt("total_pages");
                        JSONArray data = res.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonobj1 = data.getJSONObject(i);

                            // A missing key throws JSONException, which ends the loop and skips
                            // the adapter refresh and the view updates below.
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
                            list_search.add(result_model);

                        }
                        adapter.notifyDataSetChanged();

                    }
                    progressBar.setVisibility(View.GONE);
                    // frameLayout is made visible after any parsed response, whatever its status.
                    frameLayout.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                progressBar.setVisibility(View.GONE);
                progressBar1.setVisibility(View.GONE);
                // The toast takes its Context from the progress bar view rather than from
                // getActivity().
                Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }


}
