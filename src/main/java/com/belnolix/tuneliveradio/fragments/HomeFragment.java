/*
 * Builds the home screen of radio stations from three JSON feeds, the stored recent plays and a
 * native ad slot. onCreateView finds the views and sets up one carousel and three linear lists,
 * then starts the ad load, the three feed requests and the recents read; onRefresh repeats the
 * feeds and the recents. Each feed handler clears its own field list, refills it with Result_Model
 * entries read from the response and binds a new adapter over it. The recents and featured lists
 * share the recyclerviewPopularAdapter field, which holds whichever adapter was set last. Only the
 * gethome_Url handlers end the loading state, by stopping the swipe indicator and hiding the
 * shimmer.
 */
package com.belnolix.tuneliveradio.fragments;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.adapters.RecyclerviewBannerAdapter;
import com.belnolix.tuneliveradio.adapters.RecyclerviewHomeStationAdapter;
import com.belnolix.tuneliveradio.adapters.RecyclerviewPopularAdapter;
import com.belnolix.tuneliveradio.transactions.CarouselLayoutManager;
import com.belnolix.tuneliveradio.transactions.CarouselZoomPostLayoutListener;
import com.belnolix.tuneliveradio.transactions.CenterScrollListener;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.RecentPreference;
import com.belnolix.tuneliveradio.utils.Result_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe listener itself, and onCreateView registers this instance, so a
 * pull-to-refresh runs onRefresh.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Carousel bound to list_cat, which is filled from Constant.trending_Url by CAllApiSponsord.
     */
    private RecyclerView recyclerView;
    /**
     * Horizontal list of recently played stations from RecentPreference; its heading tv_recents is
     * hidden when there are none.
     */
    private RecyclerView Recents;
    /**
     * Horizontal list bound to list, which is filled from Constant.featured_Url by CAllApiFeaturd.
     */
    private RecyclerView Featured;
    /**
     * Vertical list of category groups from Constant.gethome_Url; each item carries its own list
     * of stations.
     */
    private RecyclerView Featured_News;
    private RecyclerviewBannerAdapter adapter;
    /**
     * Shared by the recents and featured lists and reassigned whenever either of them binds a new
     * adapter.
     */
    private RecyclerviewPopularAdapter recyclerviewPopularAdapter;
    /**
     * Backing list for the carousel; it is cleared at the start of each trending response, so a
     * refresh replaces rather than appends.
     */
    private final List<Result_Model> list_cat = new ArrayList<>();
    private final List<Result_Model> list = new ArrayList<>();
    /**
     * Holds one group model per category, each with a heading, a category id and its nested
     * station list.
     */
    private final List<Result_Model> list_Featured_News = new ArrayList<>();
    /**
     * Replaced, not refilled, by each RecentListItem call with whatever RecentPreference returns,
     * which may be null.
     */
    private List<Result_Model> _history = new ArrayList<>();
    private TextView tv_recents;


    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Pull-to-refresh container; its indicator is turned off only by the gethome_Url response and
     * error handlers.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.main_swipe);
        recyclerView = view.findViewById(R.id.banner);
        Recents = view.findViewById(R.id.lv_recents);
        Featured = view.findViewById(R.id.fetured);
        Featured_News = view.findViewById(R.id.lv_news);
        tv_recents = view.findViewById(R.id.recents);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mSwipeRefreshLayout.setOnRefreshListener(HomeFragment.this);
        // The carousel's adapter is set later, by CAllApiSponsord, once the trending data arrives.
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // here we set the number of visible items in the carousel
        layoutManager.setMaxVisibleItems(3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new CenterScrollListener());


        // The featured and recents lists scroll sideways, while the category list uses the default
        // vertical orientation.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager _recents = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager _Featured_Stations = new LinearLayoutManager(getActivity());
        Featured.setLayoutManager(horizontalLayoutManagaer);
        Recents.setLayoutManager(_recents);
        Featured_News.setLayoutManager(_Featured_Stations);
        // With nested scrolling off, this list does not pass its scroll gestures on to a scrolling
        // parent.
        Featured_News.setNestedScrollingEnabled(false);
        // Slot for the native ad; its children are replaced only when an ad arrives, so it keeps
        // its layout contents if loading fails.
        FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
        // Each loader below builds its own RequestQueue, stopped once answered, so responses can
        // arrive in any order. Only the gethome_Url request stops the refresh indicator and hides
        // the shimmer: a parsed response, or a failed request, which also says so. If its JSON
        // fails to parse, both stay as they are.
        loadAdmobNativeAd(frameLayout);
        CAllApiSponsord();
        CAllApiFeaturd();
        CAllApigethome_Url();
        RecentListItem();
        return view;
    }

    @Override
    public void onRefresh() {

        // Runs the same loads as onCreateView except the ad, which is not reloaded. The lists are
        // cleared inside each response handler, not here, so current items stay on screen until
        // new data arrives.
        CAllApiSponsord();
        CAllApiFeaturd();
        CAllApigethome_Url();
        RecentListItem();
        // Goes through onResume to restart the shimmer animation while the new data loads.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Start the shimmer animation again
        mShimmerViewContainer.startShimmer();
    }

    @Override
    public void onPause() {
        //Stop the shimmer animation
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }

    /**
     * Runs synchronously, unlike the network loaders. With no recents, whether null or empty, only
     * the heading is hidden; the list keeps any adapter it was given before.
     */
    private void RecentListItem() {
        _history = RecentPreference.getInstance(getActivity()).getRecent(getActivity());

        if (_history == null) {
            tv_recents.setVisibility(View.GONE);
        } else if (_history.isEmpty()) {
            tv_recents.setVisibility(View.GONE);
        } else {
            tv_recents.setVisibility(View.VISIBLE);
            // Assigns the shared adapter field, which CAllApiFeaturd's handler may overwrite when
            // its response arrives.
            recyclerviewPopularAdapter = new RecyclerviewPopularAdapter(getActivity(), _history);
            Recents.setAdapter(recyclerviewPopularAdapter);
        }

    }


    /**
     * Requests one native ad for the ad unit id held in the string resources; the load is
     * asynchronous, and only a successful load touches frameLayout.
     */
    public void loadAdmobNativeAd(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), this.getResources().getString(R.string.admob_native));
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // Inflated with a null parent, so the RelativeLayout has no layout params from a
            // parent until it is added to frameLayout below.
            RelativeLayout adView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ad_creation, null);
            populateUnifiedNativeAdView(unifiedNativeAd, adView.findViewById(R.id.unified));
            // Clearing first keeps only the newest ad in the slot if more than one is delivered.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        });

        // Video creatives start with their sound off.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

        }).build();

        // The device id marks one device as a test device for this request.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("95812D0846B68968D788D42BC1E7AE1D").build());

    }


    /**
     * Registers the media view before setNativeAd, which binds the ad to the views registered at
     * that point; the passed view must contain R.id.ad_media.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();
        // Lifecycle callbacks are attached only when the ad carries video.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();

                }
            });
        }


    }


    /**
     * Fetches the featured stations into list and binds them to the horizontal Featured list. It
     * expects {"status":..., "result":{"data":[...]}}, each data item holding ID, post_content,
     * post_title, stream_url and logo.
     */
    private void CAllApiFeaturd() {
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
        StringRequest stringRequest = new StringRequest(Constant.featured_Url, response -> {
            requestQueue.stop();


            Log.d("ghgeeee", response);

            // Cleared before parsing, so a response whose status is not "1" leaves the list empty.
            list.clear();

            try {
                JSONObject jsonRootObject = new JSONObject(response);
                String Sucess = jsonRootObject.getString("status");
                // getString also returns a numeric status as text, so both 1 and "1" pass this
                // check.
                if (Sucess.equalsIgnoreCase("1")) {
                    JSONObject result = jsonRootObject.getJSONObject("result");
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
                        // The adapter is rebuilt over the full list after each added item; when
                        // data is empty, none is bound and the previous adapter stays.
                        recyclerviewPopularAdapter = new RecyclerviewPopularAdapter(getActivity(), list);
                        Featured.setAdapter(recyclerviewPopularAdapter);

                    }
                }
            } catch (JSONException e) {
                // A missing key in any item ends the loop here, leaving the items read so far in
                // list.
                e.printStackTrace();
            }


        }, error -> {
            // A network error only stops the queue; the featured list keeps its current adapter.
            requestQueue.stop();
        });

        requestQueue.add(stringRequest);
    }


    /**
     * Loads the grouped home categories and is the one loader tied to the loading state. It
     * expects a root "Home" array and, unlike the other feeds, checks no status field.
     */
    private void CAllApigethome_Url() {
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
        StringRequest stringRequest = new StringRequest(Constant.gethome_Url, response -> {
            requestQueue.stop();

            Log.d("gethome_Url", response);


            // Cleared before parsing, so a refresh rebuilds the groups from scratch.
            list_Featured_News.clear();

            try {
                JSONObject jsonRootObject = new JSONObject(response);
                JSONArray resualt_list = jsonRootObject.getJSONArray("Home");

                // Each entry is a category heading with its own list of stations
                for (int i = 0; i < resualt_list.length(); i++) {
                    JSONObject jsonObject = resualt_list.getJSONObject(i);

                    String cat_id = jsonObject.getString("term_id");
                    String heading = jsonObject.getString("heading");

                    JSONArray stations_list = jsonObject.getJSONArray("stations");
                    // A fresh list per group, so each heading owns its stations; an entry with an
                    // empty stations array yields a group with an empty list.
                    List<Result_Model> _list = new ArrayList<>();
                    for (int k = 0; k < stations_list.length(); k++) {
                        JSONObject obj = stations_list.getJSONObject(k);

                        String id = obj.getString("ID");
                        String post_content = obj.getString("post_content");
                        String post_title = obj.getString("post_title");
                        String stream_url = obj.getString("stream_url");
                        String logo = obj.getString("logo");

                        Result_Model station = new Result_Model();
                        station.setID(id);
                        station.setPost_content(post_content);
                        station.setPost_title(post_title);
                        station.setStream_url(stream_url);
                        station.setLogo(logo);
                        _list.add(station);
                    }
                    // Example: entries holding 3 and 0 stations give list_Featured_News two
                    // groups, with 3 and 0 stations.
                    Result_Model obj = new Result_Model();
                    obj.setCat_id(cat_id);
                    obj.setHeading(heading);
                    obj.setList(_list);
                    list_Featured_News.add(obj);
                }

                // Bound once after the loop, so a missing key anywhere, which counts as a parse
                // failure, binds no new adapter.
                RecyclerviewHomeStationAdapter HomeStationAdapter = new RecyclerviewHomeStationAdapter(getActivity(), list_Featured_News);
                Featured_News.setAdapter(HomeStationAdapter);
                mSwipeRefreshLayout.setRefreshing(false);
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, error -> {
            requestQueue.stop();
            mSwipeRefreshLayout.setRefreshing(false);
            mShimmerViewContainer.stopShimmer();
            mShimmerViewContainer.setVisibility(View.GONE);
            // Shown only on a network error; a parse failure gives no message.
            Toast.makeText(mShimmerViewContainer.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the trending stations from Constant.trending_Url into list_cat and binds them to the
     * banner carousel, using the same response shape and status check as CAllApiFeaturd.
     */
    private void CAllApiSponsord() {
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
        StringRequest stringRequest = new StringRequest(Constant.trending_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();

                Log.d("ghgeeee", response);

                // Cleared before parsing; as in CAllApiFeaturd, the adapter is rebuilt after each
                // added item and is not bound at all when data is empty.
                list_cat.clear();

                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    String Sucess = jsonRootObject.getString("status");
                    if (Sucess.equalsIgnoreCase("1")) {
                        JSONObject result = jsonRootObject.getJSONObject("result");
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
                            list_cat.add(obj);
                            adapter = new RecyclerviewBannerAdapter(getActivity(), list_cat);
                            recyclerView.setAdapter(adapter);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, error -> {
            // On a network error the carousel keeps whatever adapter it already had.
            requestQueue.stop();
        });

        requestQueue.add(stringRequest);
    }
}
