/*
 * Plays a radio station with ExoPlayer from a service whose player, station, context and Wi-Fi
 * lock are static and shared by every instance. initialize must run before the service is created,
 * since onCreate builds the player from the stored context. A play action starts a background task
 * that builds a media source for the station. Back on the main thread, the task hands the source
 * to the player, acquires the Wi-Fi lock and starts playback. pause gives up playback and the
 * lock, stop also releases the player, and onDestroy further ends the foreground state and
 * notification.
 */
package com.belnolix.tuneliveradio.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.utils.Constant;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RadiophonyService extends Service {

    public static SimpleExoPlayer exoPlayer;
    private static Context context;
    private static RadiophonyService service;
    static ProgressTask task;
    private static String station;
    /** Held while playing; released on pause, stop and destroy. */
    private static WifiManager.WifiLock wifiLock;

    public RadiophonyService() {
    }

    public static void initialize(Context _context, String station) {
        context = _context;
        RadiophonyService.station = station;
    }

    /**
     * The object made here with new is not started by Android, so it is useful only for methods
     * that touch the static fields, such as stop, pause and getPlayingRadioStation.
     */
    public static RadiophonyService getInstance() {
        if (service == null) {
            service = new RadiophonyService();
        }
        return service;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app is swiped out of recents, the notification with id 1 (the id
        // Notification_Service posts under) is removed.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);
    }

    @Override
    public void onCreate() {
        try {
            // With no stored context the builder fails. The caught NullPointerException leaves
            // exoPlayer null, and a later play action then plays nothing.
            exoPlayer = new SimpleExoPlayer.Builder(context).build();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }

    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent == null ? null : intent.getAction();
        Log.d("APP", "service action:" + action);
        if (Constant.ACTION_PLAY_STICKING.equals(action)) {
            // Each play action builds a fresh task, because an AsyncTask instance can run only
            // once.
            task = new ProgressTask();
            task.execute();
        } else if (Constant.ACTION_PAUSE_STICKING.equals(action)) {
            stopForeground(true);
            stopSelf();

        }

        return START_STICKY;
    }

    public void stop() {
        // Only a player set to play is stopped and released; a paused player is left as it is.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            wifiLock.release();
        }
    }

    public void pause() {
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            // The player keeps its prepared source; only playback and the Wi-Fi lock are given up.
            exoPlayer.setPlayWhenReady(false);
            wifiLock.release();
        }
    }

    /**
     * Releases the static player and clears it so later calls see null. Notification id 1 is
     * cancelled only when a player existed.
     */
    public void onDestroy() {
        if (wifiLock != null) {
            wifiLock.release();
        }
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            stopForeground(true);
            stopSelf();
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1);
        }
        Log.e("Destroyed", "Called");
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the station from the last initialize call, whether or not it is playing.
     */
    public String getPlayingRadioStation() {
        return station;
    }

    private static void disableSSLCertificateVerify() {
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private class ProgressTask extends AsyncTask<String, Void, Boolean> {
        /** Built in the background; the player, which belongs to the main thread, takes it in onPostExecute. */
        BaseMediaSource mediaSource;

        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread and only builds the source; nothing touches the player here.
         */
        protected Boolean doInBackground(final String... args) {
            try {
                // A null station throws here and is reported as false by the catch below.
                Uri uri = Uri.parse(station);
                // Connect and read timeouts are 8000 ms each, and true allows redirects between
                // http and https.
                DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context,
                        getString(R.string.app_name)), 8000, 8000, true);
                if (station.endsWith(".m3u8")) {
                    mediaSource = new HlsMediaSource.Factory(factory)
                            .setExtractorFactory(new DefaultHlsExtractorFactory(
                                    DefaultTsPayloadReaderFactory.FLAG_IGNORE_H264_STREAM,
                                    true
                            ))
                            .setAllowChunklessPreparation(true)
                            .createMediaSource(MediaItem.fromUri(uri));
                } else if (station.startsWith("http")) {
                    mediaSource = new ProgressiveMediaSource.Factory(factory)
                            .createMediaSource(MediaItem.fromUri(uri));
                } else {
                    FileDataSourceFactory fileDataSourceFactory = new FileDataSourceFactory();
                    mediaSource = new ExtractorMediaSource(
                            uri,
                            fileDataSourceFactory,
                            new DefaultExtractorsFactory(),
                            null,
                            null);
                }
            } catch (Exception e) {
                // A source that can't be built leaves the player and the Wi-Fi lock untouched.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    // A null player, left by a failed onCreate or by stop, throws here and is
                    // caught, so nothing plays.
                    exoPlayer.setMediaSource(mediaSource);
                    exoPlayer.prepare();
                    // A full Wi-Fi lock keeps the radio awake while streaming with the screen off.
                    // One lock, not counted, is made once and acquired on every play action.
                    if (wifiLock == null) {
                        wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                                .createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                        wifiLock.setReferenceCounted(false);
                    }
                    wifiLock.acquire();
                    exoPlayer.setPlayWhenReady(true);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
