/*
 * Shows the stations saved as favourites in a three-column grid. onCreateView replaces the list
 * with the one Favorite_save_Prefrence returns, shows the empty-state text when that is null or
 * empty, and otherwise wraps it in an adapter. CAllApiFavourites fetches favourite_Url through its
 * own Volley queue, appends the parsed stations to the current list and installs a fresh adapter
 * over it.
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
import com.belnolix.tuneliveradio.adapters.RecyclervieCategoryAdapter;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.Favorite_save_Prefrence;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment {
    RecyclerView recyclerView;
    RecyclervieCategoryAdapter adapter;
    private int total_pages;
    private ProgressBar progressBar;
    private TextView nostation;
int page=1;
   /**
    * Not final: onCreateView replaces it with the saved favourites, and the network callback
    * appends to whichever list it holds at that time.
    */
   private List<Result_Model> list = new ArrayList<>();

    public FavouriteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerView = root.findViewById(R.id.music);
        progressBar = root.findViewById(R.id.progressBar);
        nostation = root.findViewById(R.id.nostation);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        list= Favorite_save_Prefrence.getInstance(getActivity()).getFavorites(getActivity());
        // A null result and an empty list both show the empty-state text and leave the view
        // without an adapter, so no cells are drawn.
        if (list==null){
            nostation.setVisibility(View.VISIBLE);

        }
        else if (list.isEmpty()){
            nostation.setVisibility(View.VISIBLE);
        }
        else {
            nostation.setVisibility(View.GONE);
            adapter=new RecyclervieCategoryAdapter(getActivity(),list);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }

        return root;

    }
    private void CAllApiFavourites() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The queue, with its 1 MB disk cache in the app cache directory, belongs to this one
        // request and is stopped in both callbacks.
        Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024); // 1MB cap
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        // Start the queue
        requestQueue.start();
        // favourite_Url is used as it stands; no page parameter is added.
        StringRequest postRequest = new StringRequest(Request.Method.GET, Constant.favourite_Url,
                response -> {
                    requestQueue.stop();
                    Log.d("ghgeeee",response);

                    try {
                        JSONObject obj = new JSONObject(response);
                        // This reply is checked by its success field rather than status, and the
                        // field must equal 1 ignoring case.
                        if (obj.getString("success").equalsIgnoreCase("1")) {
                            nostation.setVisibility(View.GONE);
                            JSONObject jsonObject_result=obj.getJSONObject("result");
                            JSONArray jsonArray=jsonObject_result.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jdata=jsonArray.getJSONObject(i);
                                String ID=jdata.getString("ID");
                                String post_content=jdata.getString("post_content");
                                String Post_title=jdata.getString("post_title");
                                String Stream_url=jdata.getString("stream_url");
                                String Logo=jdata.getString("logo");
                                Result_Model gridItem = new Result_Model();
                                gridItem.setID(ID);
                                gridItem.setPost_content(post_content);
                                gridItem.setPost_title(Post_title);
                                gridItem.setStream_url(Stream_url);
                                gridItem.setLogo(Logo);
                                // Items are appended to the current list, so favourites already in
                                // it stay ahead of the fetched ones.
                                list.add(gridItem);
                            }

                            // A fresh adapter is installed rather than refreshing one, which also
                            // covers the case where onCreateView set none because the list was
                            // empty.
                            adapter=new RecyclervieCategoryAdapter(getActivity(),list);
                            recyclerView.setAdapter(adapter);

                        }
                        else{
                            nostation.setVisibility(View.VISIBLE);
                        }


                    } catch (JSONException e1) {
                        // A malformed reply or a missing key ends parsing here; items added before
                        // it stay in the list, but no adapter is set for them.
                        e1.printStackTrace();
                    }

                }, error -> {
                    // The error path only stops the queue: no message appears and the empty-state
                    // text keeps whatever state it had.
                    requestQueue.stop();
        });
        requestQueue.add(postRequest);

    }

}
