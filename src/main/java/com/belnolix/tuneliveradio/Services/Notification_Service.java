/*
 * Runs a foreground notification that shows the current station and track with a play/pause
 * button, driven by start actions: a play action builds and posts it, and a pause action removes
 * it and ends the service. Its content is read from static fields in Constant (the playing flag,
 * album and artist text, image URL) each time it is built, so they must be set before the play
 * action is sent. The notification is posted under id 1 with the bundled logo first, and Glide
 * then loads the station image into that same notification asynchronously.
 */
package com.belnolix.tuneliveradio.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.Constant;

public class Notification_Service extends Service {
    String title = "";
    NotificationManager notificationmanager;
    Notification foregroundNote;
    PendingIntent pendingLayoutIntent;

    public void onCreate() {
        super.onCreate();
    }

    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * A null intent, as when Android restarts a sticky service, gives a null action that matches
     * neither branch. START_STICKY asks Android to recreate the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Log.d("APP", "service action:" + action);
        if (Constant.ACTION_PLAY_STICKING.equals(action)) {
            CustomNotification();
        } else if (Constant.ACTION_PAUSE_STICKING.equals(action)) {
            stopForeground(true);
            stopSelf();

        }
        return START_STICKY;

    }

    public void CustomNotification() {

        final RemoteViews remoteviews = new RemoteViews(getPackageName(), R.layout.player_noti_layout);
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification body reopens MainActivity; the flags reuse an existing instance
        // at the top instead of stacking a new one.
        pendingLayoutIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // The button sends a broadcast with this action rather than starting a component, so
        // whichever receiver listens for it decides what to toggle.
        Intent playIntent = new Intent(Constant.RECIEVER_NOTI_PLAYPAUSE1);
        playIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pausependingIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // While Constant.playpause_mess is true the pause icon is shown, otherwise the play icon.
        if (Constant.playpause_mess) {
            remoteviews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_pause_button);
        } else
            remoteviews.setImageViewResource(R.id.iv_playpause, R.drawable.ic_play_button);


        // A null value gives "song name", the text "Song Title Not Available" in any letter case
        // gives an empty title, and any other value is shown as it is.
        if (Constant.ALBUM_NAME != null) {
            if (Constant.ALBUM_NAME.equalsIgnoreCase("Song Title Not Available")) {
                title = "";
            } else {
                title = Constant.ALBUM_NAME;
            }
        } else title = "song name";

        remoteviews.setImageViewResource(R.id.iv_station_img, R.drawable.logo);
        remoteviews.setTextViewText(R.id.tv_title, title);
        remoteviews.setTextViewText(R.id.tv_radiostationname, Constant.ARTIST_NAME);
        remoteviews.setOnClickPendingIntent(R.id.iv_playpause, pausependingIntent);
        remoteviews.setOnClickPendingIntent(R.id.linear_notif, pendingLayoutIntent);
        notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O. The id "c_id" must match the one given to the
        // builder below; older versions ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel =
                    new NotificationChannel("c_id", "name", importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationmanager.createNotificationChannel(mChannel);

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "c_id")
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(logo)
                .setTicker(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setOngoing(true)
                .setContent(remoteviews)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_HIGH);


        foregroundNote = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The same views serve as the expanded layout, so the notification looks the same when
            // pulled down.
            foregroundNote.bigContentView = remoteviews;
        }
        // The id 1 must equal the startForeground id, so the loaded bitmap re-posts the same
        // notification instead of adding a second one.
        NotificationTarget notificationTarget = new NotificationTarget(this,
                R.id.iv_station_img,
                remoteviews,
                foregroundNote,
                1);

        // Posting before the image load shows the notification at once with the logo; the Glide
        // result replaces the image later.
        startForeground(1, foregroundNote);

        // An empty image URL loads the bundled logo, center-cropped. Otherwise the URL is fetched,
        // with the logo shown until it arrives.
        if (Constant.CATEGORIES_IMAGE.equalsIgnoreCase("")) {
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.logo)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.logo))
                    .into(notificationTarget);

        } else {

            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(Constant.CATEGORIES_IMAGE)
                    .placeholder(R.drawable.logo)
                    .into(notificationTarget);
        }
    }


    public void onDestroy() {
        super.onDestroy();
    }
}
