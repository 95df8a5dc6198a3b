package com.belnolix.tuneliveradio.utils;

/**
 * Actions, shared player state and the radio API server's addresses. Every address is built from
 * BASE_URL, so the whole API moves with it.
 */
public class Constant {
    public static final String ACTION_PLAY_STICKING = "com.belnolix.tuneliveradio.ACTION_PLAY_STICKING";
    public static final String ACTION_PAUSE_STICKING = "com.belnolix.tuneliveradio.ACTION_PAUSE_STICKING";
    public static final String RECIEVER_NOTI_PLAYPAUSE1 = "com.belnolix.tuneliveradio.RECIEVER_NOTI_PLAYPAUSE1";

    /**
     * playpause_mess is true while a station plays. The names come from the stream title and
     * CATEGORIES_IMAGE from the station logo; it is never null, since the notice compares it.
     */
    public static boolean playpause_mess = false;
    public static boolean isrecording = false;
    public static String ALBUM_NAME = "";
    public static String ARTIST_NAME = "";
    public static String CATEGORIES_IMAGE = "";

    /** Every ads_count-th station tap shows the interstitial. */
    public static final int ads_count = 3;

    public static final String Genre_music_id = "1";
    public static final String Genre_sport_id = "2";
    public static final String Genre_News_id = "3";
    public static final String Genre_talk_id = "4";

    public static final String BASE_URL = "http://radio-api.example/api/";
    public static final String featured_Url = BASE_URL + "featured";
    public static final String trending_Url = BASE_URL + "trending";
    public static final String gethome_Url = BASE_URL + "home";
    public static final String Genre_Station_Url = BASE_URL + "genre?";
    public static final String country_Url = BASE_URL + "country?";
    public static final String countries_Url = BASE_URL + "countries?offset=15";
    public static final String search_Url = BASE_URL + "search?offset=30";
    public static final String favourite_Url = BASE_URL + "favourite";
    public static final String login_Url = BASE_URL + "login";
}
