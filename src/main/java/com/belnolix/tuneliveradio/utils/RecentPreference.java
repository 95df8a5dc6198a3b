/*
 * Reuses Favorite_save_Prefrence's read, indexOf and write under its own key in the same
 * preferences file. The single instance is created lazily, holds no data and ignores the context;
 * each call gets the context it should use. The stored list has no length limit.
 */
package com.belnolix.tuneliveradio.utils;

import android.content.Context;

import java.util.List;

/**
 * Recently played stations, newest first, one entry per station, stored as the favourites are.
 */
public class RecentPreference {
    private static final String RECENTS = "Recent_Stations";
    private static RecentPreference instance;

    public static RecentPreference getInstance(Context context) {
        if (instance == null) {
            instance = new RecentPreference();
        }
        return instance;
    }

    /**
     * Example: stored [A, B, C] and B played again gives [B, A, C]. The list is read, changed and
     * written back whole on every call.
     */
    public void addRecent(Context context, Result_Model model) {
        List<Result_Model> recents = Favorite_save_Prefrence.read(context, RECENTS);
        int index = Favorite_save_Prefrence.indexOf(recents, model.getID());
        if (index >= 0) {
            recents.remove(index);
        }
        recents.add(0, model);
        Favorite_save_Prefrence.write(context, RECENTS, recents);
    }

    public List<Result_Model> getRecent(Context context) {
        return Favorite_save_Prefrence.read(context, RECENTS);
    }
}
