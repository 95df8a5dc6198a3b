package com.belnolix.tuneliveradio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite stations, kept as a JSON array in SharedPreferences so they survive a restart. Each
 * entry is a copy of the station's values, since callers reuse one Result_Model for every
 * station; a station is known by its ID.
 */
public class Favorite_save_Prefrence {
    static final String PREFS_NAME = "RadioStations";
    private static final String FAVORITES = "Favorite_Stations";
    private final Context context;

    private Favorite_save_Prefrence(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A light object over the context's preferences, which hold all its state. */
    public static Favorite_save_Prefrence getInstance(Context context) {
        return new Favorite_save_Prefrence(context);
    }

    public List<Result_Model> getFavorites(Context context) {
        return read(context, FAVORITES);
    }

    public boolean isFavorite(Result_Model model) {
        return indexOf(read(context, FAVORITES), model.getID()) >= 0;
    }

    public void addFavorite(Context context, Result_Model model) {
        List<Result_Model> favorites = read(context, FAVORITES);
        if (indexOf(favorites, model.getID()) < 0) {
            favorites.add(model);
            write(context, FAVORITES, favorites);
        }
    }

    public void removeFavorite(Context context, Result_Model model) {
        List<Result_Model> favorites = read(context, FAVORITES);
        int index = indexOf(favorites, model.getID());
        if (index >= 0) {
            favorites.remove(index);
            write(context, FAVORITES, favorites);
        }
    }

    static int indexOf(List<Result_Model> stations, String id) {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).getID().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The stations stored under key, as new objects; empty when there are none. */
    static List<Result_Model> read(Context context, String key) {
        List<Result_Model> stations = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Result_Model station = new Result_Model();
                station.setID(object.getString("ID"));
                station.setPost_content(object.optString("post_content"));
                station.setPost_title(object.optString("post_title"));
                station.setStream_url(object.optString("stream_url"));
                station.setLogo(object.optString("logo"));
                stations.add(station);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stations;
    }

    /** Stores the stations' values under key, replacing what was there. */
    static void write(Context context, String key, List<Result_Model> stations) {
        JSONArray array = new JSONArray();
        try {
            for (Result_Model station : stations) {
                array.put(new JSONObject().put("ID", station.getID()).put("post_content", station.getPost_content())
                        .put("post_title", station.getPost_title()).put("stream_url", station.getStream_url())
                        .put("logo", station.getLogo()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, array.toString());
        editor.apply();
    }
}
