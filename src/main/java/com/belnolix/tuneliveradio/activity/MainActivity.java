/*
 * MainActivity is the app's single player screen. It holds a navigation drawer of nav-controlled
 * pages, a sliding-up player panel, banner and interstitial ads, and controls for play/pause,
 * previous/next, favourite, share, recording and volume. A page hands over a station list and
 * index through SetList. SetList stores them, starts RadiophonyService and Notification_Service on
 * that stream URL, and begins listening for stream metadata through SetMetaData. Play state lives
 * in the static Constant.playpause_mess, which play(), the play/pause broadcast receiver and
 * audio-focus changes all flip. Parsed stream titles fill Constant.ARTIST_NAME and ALBUM_NAME,
 * which the recording file name and the share text read later.
 */
package com.belnolix.tuneliveradio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.belnolix.tuneliveradio.R;
import com.belnolix.tuneliveradio.Services.Notification_Service;
import com.belnolix.tuneliveradio.Services.RadiophonyService;
import com.belnolix.tuneliveradio.fragments.SearchFragment;
import com.belnolix.tuneliveradio.utils.ArcSeekBar;
import com.belnolix.tuneliveradio.utils.Constant;
import com.belnolix.tuneliveradio.utils.Favorite_save_Prefrence;
import com.belnolix.tuneliveradio.utils.RecentPreference;
import com.belnolix.tuneliveradio.utils.Result_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnAudioFocusChangeListener so that the focus request made at the end of onCreate
 * reports its gains and losses to onAudioFocusChange.
 */
public class MainActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {
    private AppBarConfiguration mAppBarConfiguration;
    ImageView iv_playpause_small, share, iv_uparrow, Favorites, Next, Previous, iv_playpause, close, iv_Record, iv_Record_stop;
    TextView tv_title_small, Title, Tv_Song_Name, Tv_Artist_Name;
    ImageView AlbumArt;
    /**
     * Static, so one panel is shared by all instances. It starts HIDDEN in onCreate, and the close
     * button and back press only ever set it to COLLAPSED.
     */
    public static SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Its range is the STREAM_MUSIC volume range, so a progress value is used directly as the
     * volume index.
     */
    private ArcSeekBar seekbar;
    /**
     * Used only for reading and setting the music volume. The seek bar listener reads it at change
     * time, so it must be assigned before any progress change is delivered.
     */
    private AudioManager audioManager = null;
    /**
     * A second handle to the same service, used only for the audio-focus request.
     */
    private AudioManager mAudioManager = null;
    LinearLayout linear;
    /**
     * Registered in onCreate and unregistered in onDestroy. Every broadcast it receives toggles
     * playback through play().
     */
    public static Data_Reciever1 receiver1;
    SharedPreferences preflogin;
    SharedPreferences.Editor editor;
    String user_id = "";
    String name;
    /**
     * Set by the first back press at the root and cleared again 2000 ms later by a Handler. While
     * it is set, a second press opens the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    private AdView adView;
    private AdView adView1;
    /**
     * Station list from the last SetList call. Previous_song and Next_song step through it by
     * moving position.
     */
    private List<Result_Model> list = new ArrayList<>();
    int position;
    /**
     * Stream URL of the current station, set by SetList. The record button checks its suffix.
     */
    String url;
    /**
     * Last stream title after onNewStreamTitle has stripped out the URL text.
     */
    String title;
    /**
     * Record value of the current station. When it is null, SetList copies the station into model
     * and adds it to recents.
     */
    public static String record = "";
    /**
     * Recording folder, built by CreatePath and read by the recording task.
     */
    public static String path = "";
    public static int count = 1;
    /**
     * 1 while the panel is fully expanded and 0 once it is fully collapsed. onBackPressed reads it
     * to decide whether to collapse the panel first.
     */
    public static int SLIDER_VALUE;
    /**
     * Mirrors the favourite check done in SetList for the current model.
     */
    public boolean favourite = false;
    /**
     * Opened by the recording task on its worker thread, and closed there or by the stop button on
     * the main thread.
     */
    private FileOutputStream fileOutputStream;    //output stream for file saving
    private InputStream inputStream;               //input stream for file saving
    /**
     * A single reused instance. SetList overwrites its fields only when record is null, so
     * favourite toggling acts on the last station copied in.
     */
    private final Result_Model model = new Result_Model();

    /**
     * Reads the window's layout params, then sets or clears the given bits and writes the params
     * back. For example, with bits 0x4 and flags 0x1, on gives 0x5 and off gives 0x1. The write is
     * needed because changing the params object alone does not update the window.
     */
    public static void setWindowFlag(final Activity activity, final int bits, final boolean on) {
        final Window win = activity.getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies only on API 19 and 20, where a translucent status bar is the way to draw content
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lays the content out behind the status bar. The light-status-bar bit takes effect
            // only from API 23.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, both the translucent-status bit and the secure bit are cleared
            // from the window flags.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_SECURE, false);
        }

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_main);
        // Initializes the mobile ads SDK before the banner and interstitial requests are made.
        MobileAds.initialize(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // The mini player stays hidden until something else in the app changes the panel state.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        FrameLayout relative1 = findViewById(R.id.relative);

        Title = findViewById(R.id.category_name);
        // The login text sits in the drawer's first header view, so it has to be looked up there
        // and not in the activity layout.
        TextView login = navigationView.getHeaderView(0).findViewById(R.id.login);
        iv_uparrow = findViewById(R.id.iv_up_arrow);
        linear = findViewById(R.id.linear);
        close = findViewById(R.id.iv_up_arrow1);
        iv_playpause_small = findViewById(R.id.iv_playpause_small);
        tv_title_small = findViewById(R.id.tv_title_small);
        // The album art and the large play button are looked up inside the FrameLayout that holds
        // the expanded player.
        AlbumArt = relative1.findViewById(R.id.albumart);
        iv_playpause = relative1.findViewById(R.id.iv_playpause);
        Tv_Song_Name = findViewById(R.id.song_name);
        Tv_Artist_Name = findViewById(R.id.artist_name);
        Next = findViewById(R.id.next);
        Previous = findViewById(R.id.previous);
        seekbar = findViewById(R.id.arc_seek_bar);
        Favorites = findViewById(R.id.favorite);
        share = findViewById(R.id.share);
        adView = findViewById(R.id.adView);
        adView1 = findViewById(R.id.adView1);
        iv_Record = findViewById(R.id.record);
        iv_Record_stop = findViewById(R.id.iv_record_stop);

        // The permission request is asynchronous, so CreatePath runs right away, before the user
        // has answered it.
        checkPer();
        CreatePath();

        // Each banner gets its own request and loads on its own.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView1.loadAd(adRequest1);

        // onResume reads the same file again, so a login made in LoginActivity shows up when
        // returning here.
        preflogin = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = preflogin.edit();
        // id and name default to empty strings when no login has been saved.
        user_id = preflogin.getString("id", "");
        name = preflogin.getString("name", "");

        // The destinations listed here are top level, so the action bar shows the drawer toggle on
        // them instead of an Up arrow.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_music, R.id.nav_sports, R.id.nav_news, R.id.nav_talk, R.id.nav_favorite, R.id.nav_by_location, R.id.nav_local_radio)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        // Connects drawer item taps to navController, so picking an item navigates to the matching
        // destination.
        NavigationUI.setupWithNavController(navigationView, navController);
        // A drawer entry takes off the pages that CreateFragment opened above the nav host.
        navController.addOnDestinationChangedListener((controller, destination, arguments) ->
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));

        // The mini-player button and the large player button both toggle playback through play().
        iv_playpause_small.setOnClickListener(v -> play());
        Previous.setOnClickListener(v -> Previous_song());
        iv_playpause.setOnClickListener(v -> play());
        Next.setOnClickListener(v -> Next_song());
        share.setOnClickListener(v -> _Share());
        login.setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));
        // Only collapses the panel. onPanelSlide then restores the mini player once the offset
        // reaches 0.
        close.setOnClickListener(v -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
        // Toggles the current model in the favourites store and swaps between the filled and
        // outline icons.
        Favorites.setOnClickListener(v -> CallAppUnFav());
        // Closing these streams ends the background copy loop, and the cleared isrecording flag
        // ends it when the streams aren't open yet. Any exception here is ignored, including when
        // no recording stream was ever opened, so the buttons and the flag still switch back.
        iv_Record_stop.setOnClickListener(v -> {
            try {
                iv_Record.setVisibility(View.VISIBLE);
                iv_Record_stop.setVisibility(View.INVISIBLE);
                Constant.isrecording = false;
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                Toast.makeText(getApplicationContext(), R.string.recording_done, Toast.LENGTH_LONG).show();


            } catch (Exception e) {
            }

        });
        iv_Record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A .m3u8 URL points to an HLS playlist and not a continuous audio stream, so it
                // is refused before anything else is checked. Recording also needs playpause_mess
                // to be true.
                if (url.endsWith(".m3u8")) {
                    Toast.makeText(MainActivity.this, "you Can't record this station", Toast.LENGTH_SHORT).show();
                } else if (Constant.playpause_mess) {
                    Toast.makeText(MainActivity.this, R.string.recording_start, Toast.LENGTH_SHORT).show();

                    iv_Record.setVisibility(View.GONE);
                    iv_Record_stop.setVisibility(View.VISIBLE);
                    // Set before the task starts, because the copy loop checks this flag before
                    // each read.
                    Constant.isrecording = true;
                    // doInBackground does the network and file work on a worker thread.
                    // onPostExecute then resets the UI on the main thread.
                    new AsyncTask<Void, Void, StringBuilder>() {
                        @Override
                        protected StringBuilder doInBackground(Void... params) {
                            StringBuilder jsonResults = new StringBuilder();

                            try {
                                File file = new File(path);

                                // mkdir creates only the last folder. CreatePath has normally made
                                // the parents with mkdirs already.
                                if (!file.exists()) {
                                    file.mkdir();
                                }

                                String fileName1 = String.valueOf(file);

                                final Random random = new Random();

                                // nextInt(1048) returns 0 to 1047, so st falls between 2048 and
                                // 3095. For example, a draw of 5 gives 2053, and with ALBUM_NAME
                                // "Song" and ARTIST_NAME "Band" the name becomes
                                // "/SongBand2053.mp3".
                                int st = random.nextInt(1048) + 2048;
                                String fileName = "/" + Constant.ALBUM_NAME + Constant.ARTIST_NAME + st + ".mp3";
                                // The name comes from stream metadata and may hold ".." or
                                // separators. Resolving the canonical path and checking the folder
                                // prefix throws into the catch before any file is opened when the
                                // target would land outside the folder.
                                File target = new File(file, fileName).getCanonicalFile();
                                if (!target.getPath().startsWith(file.getCanonicalPath() + File.separator)) {
                                    throw new IOException("Recording file outside of folder: " + fileName);
                                }
                                fileName1 = target.getPath();
                                // Only the target path goes into the builder. onPostExecute uses
                                // it for the toast and the media scan.
                                jsonResults.append(fileName1);

                                // Opens a second connection to the station's stream URL and copies
                                // its raw bytes, separate from the player.
                                URL url1 = new URL(list.get(position).getStream_url());
                                inputStream = url1.openStream();               //taking stream from server
                                Log.d("TAG_ofcurrentdata", "url.openStream()");
                                fileOutputStream = new FileOutputStream(fileName1);

                                Log.d("TAG_ofcurrentdata", "FileOutputStream: " + fileName1);

                                // The copy ends at the end of the stream, when read or write
                                // throws (the stop button closes both streams), or when the stop
                                // button was tapped before the streams were open.
                                byte[] buffer = new byte[256];
                                Log.d("buffer.print", "" + buffer);
                                int read_byte_count;
                                // The flag is tested before read, so a stop that comes between two
                                // reads ends the loop without another network read. A read
                                // returning -1 marks the end of the stream.
                                while (Constant.isrecording && (read_byte_count = inputStream.read(buffer)) != -1) {

                                    Log.d("TAG_ofcurrentdata", "in while" + buffer);
                                    Log.d("TAG_ofcurrentdata", "in while" + read_byte_count);

                                    // Writes only read_byte_count bytes, because a read can fill
                                    // less than the 256-byte buffer.
                                    fileOutputStream.write(buffer, 0, read_byte_count);

                                }
                                fileOutputStream.close();
                                inputStream.close();

                            } catch (Exception e) {
                                // Any failure ends the task here: a rejected path, a network
                                // error, or streams closed by the stop button. Whatever path had
                                // already been appended is still returned.
                                Log.d("TAG_ofcurrentdata", "in catch" + e);

                            }
                            return jsonResults;
                        }


                        @Override
                        protected void onPostExecute(StringBuilder result) {
                            super.onPostExecute(result);
                            iv_Record.setVisibility(View.VISIBLE);
                            iv_Record_stop.setVisibility(View.INVISIBLE);
                            Constant.isrecording = false;
                            Toast.makeText(MainActivity.this, "Done" + result, Toast.LENGTH_LONG).show();

                            MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(String.valueOf(result)))));


                        }
                    }.execute();
                } else {
                    // Shown when nothing is playing, because playpause_mess is false.
                    Toast.makeText(MainActivity.this, R.string.play_music_first, Toast.LENGTH_SHORT).show();
                }
            }
        });

        receiver1 = new Data_Reciever1();
        // Listens for the play/pause action broadcast. onDestroy unregisters it.
        registerReceiver(receiver1, new IntentFilter(Constant.RECIEVER_NOTI_PLAYPAUSE1));

        seekbar.setOnProgressChangeListener(new ArcSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(ArcSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(ArcSeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 sets the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }


            @Override
            public void onStopTrackingTouch(ArcSeekBar seekBar) {
            }
        });
        intrestitialads();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Matches the seek bar to the device's music volume steps. For example, with a maximum of
        // 15 and a current volume of 7, the arc starts at 7 of 15.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekbar.setMaxValue(max);
        int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekbar.setProgress(cur);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting focus on the music stream. Later focus changes arrive in
        // onAudioFocusChange.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("offset", "onPanelSlide, offset " + slideOffset);
                // Only the exact end offsets change the UI, so partial slides leave the views as
                // they are. Fully expanded hides the mini player and shows the collapse arrow.
                if (slideOffset == 1.0) {
                    close.setVisibility(View.VISIBLE);
                    iv_uparrow.setVisibility(View.GONE);
                    tv_title_small.setVisibility(View.GONE);
                    close.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_more_black_24dp));
                    iv_playpause_small.setVisibility(View.GONE);
                    linear.setVisibility(View.GONE);
                    SLIDER_VALUE = 1;
                }
                // Fully collapsed brings the mini player back and hides the collapse arrow.
                if (slideOffset == 0.0) {
                    close.setVisibility(View.GONE);
                    iv_uparrow.setVisibility(View.VISIBLE);
                    iv_playpause_small.setVisibility(View.VISIBLE);
                    tv_title_small.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.VISIBLE);
                    SLIDER_VALUE = 0;
                }

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
    }

    /**
     * Creates the interstitial and starts loading it. onAdClosed loads a new ad, so one is ready
     * again after each showing. The other callbacks only call super.
     */
    private void intrestitialads() {
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(MainActivity.this.getResources().getString(R.string.adsintersticial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Replaced each time intrestitialads runs, which happens once per onCreate.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * Builds the recording folder as the external storage root, "/", and the app name. mkdirs also
     * creates any missing parent folders, and nothing happens when the folder already exists.
     */
    public void CreatePath() {

        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);

        File folder = new File(path);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    /**
     * Asks only when write access is missing and on API 23 or later. Below 23, permissions are
     * granted at install. Read, write and phone-state access are requested together under one
     * request code.
     */
    public void checkPer() {
        //check if permission is granted or not
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * The request code passed to requestPermissions in checkPer.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    public void _Share() {
        String string = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String s = " I am Listening to " + Constant.ALBUM_NAME + " - " + Constant.ARTIST_NAME + " on " + getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = s + ". You too can listen by using this app: " + string;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Asks the user to log in. Yes opens LoginActivity and No just closes the dialog.
     */
    private void CommentDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

        alertDialog.setTitle(R.string.login_first).setMessage(R.string.you_want_to_login);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * The favourites store decides membership for the current model. The icon is updated here
     * right away, not in SetList.
     */
    private void CallAppUnFav() {
        if (Favorite_save_Prefrence.getInstance(this).isFavorite(model)) {
            Favorite_save_Prefrence.getInstance(this).removeFavorite(this, model);

            Favorites.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        } else {
            Favorite_save_Prefrence.getInstance(this).addFavorite(this, model);
            Favorites.setImageResource(R.drawable.ic_baseline_favorite_24);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        preflogin = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = preflogin.edit();
        user_id = preflogin.getString("id", "");
        name = preflogin.getString("name", "");
        Log.e("User_id", user_id);
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Opens SearchFragment above the nav host through CreateFragment. Other items go to the
        // default handling.
        if (id == R.id.action_search) {
            CreateFragment(SearchFragment.newInstance());

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing for a null list. For a non-null list, pos must be a valid index, or list.get
     * throws. It starts playback, starts metadata listening, loads the logo into both image views,
     * updates recents and the favourite icon, sets the pause icons and titles, and then refreshes
     * the notification service.
     */
    public void SetList(List<Result_Model> song_list, int pos) {
        if (song_list != null) {
            list = song_list;
            position = pos;
            url = song_list.get(position).getStream_url();
            Log.e("url==", url);
            // The service is initialized with the new URL before the play intent is sent, so the
            // intent plays this station.
            RadiophonyService.initialize(getApplicationContext(), url);
            // Set before the services start, and SetMetaData only splits titles while this flag is
            // true.
            Constant.playpause_mess = true;
            Intent intent = new Intent(getApplicationContext(), RadiophonyService.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);
            // Restarts the metadata manager on the new station's URI, so titles from the previous
            // station stop updating the screen.
            SetMetaData(url);
            Constant.CATEGORIES_IMAGE = song_list.get(position).getLogo();
            // The same logo loads into the large album art and, circle-cropped, into the mini
            // player's arrow image.
            Glide.with(this).load(Constant.CATEGORIES_IMAGE).placeholder(R.drawable.logo).into(AlbumArt);
            Glide.with(this).load(Constant.CATEGORIES_IMAGE).placeholder(R.drawable.logo).apply(RequestOptions.circleCropTransform()).into(iv_uparrow);

            record = song_list.get(position).getRecord();

            // Only entries with a null record are copied into model and saved to recents.
            // Otherwise model keeps the previous station's fields.
            if (record == null) {
                model.ID = song_list.get(position).getID();
                model.post_content = song_list.get(position).getPost_content();
                model.post_title = song_list.get(position).getPost_title();
                model.stream_url = song_list.get(position).getStream_url();
                model.logo = song_list.get(position).getLogo();

                RecentPreference.getInstance(this).addRecent(this, model);
            }



            // Any exception from the favourites store is swallowed, and the icon keeps its
            // previous state.
            try {
                if (Favorite_save_Prefrence.getInstance(this).isFavorite(model)) {
                    favourite = true;
                    Favorites.setImageResource(R.drawable.ic_baseline_favorite_24);
                } else {
                    favourite = false;
                    Favorites.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                }
            } catch (Exception e) {
            }
            iv_playpause_small.setImageResource(R.drawable.ic_pause_button);
            iv_playpause.setImageResource(R.drawable.ic_pause_button);
            tv_title_small.setText(song_list.get(position).getPost_title());
            Title.setText(song_list.get(position).getPost_title());

            // Started last, after the titles, icons and flag are set.
            Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
            intent1.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent1);
        }


    }

    /**
     * Decrements before reading. If the index goes below zero, list.get throws before SetList
     * runs. The catch then leaves playback as it was and steps position back to the playing
     * station.
     */
    public void Previous_song() {
        try {
            --position;
            // The titles are written before SetList runs. An out-of-range index throws here, so
            // nothing is changed.
            Tv_Song_Name.setText(list.get(position).getPost_title());
            tv_title_small.setText(list.get(position).getPost_title());

            SetList(list, position);
            // Reaching index 0 disables Previous. Next is re-enabled below because a step back
            // always leaves a later entry.
            if (position == 0) {
                Previous.setEnabled(false);

            }
            Constant.CATEGORIES_IMAGE = list.get(position).getLogo();

            // The art is cleared before the new logo loads, so the old station's picture does not
            // stay visible during the load.
            AlbumArt.setImageDrawable(null);

            Glide.with(this).load(Constant.CATEGORIES_IMAGE).into(AlbumArt);
            Next.setEnabled(true);
        } catch (IndexOutOfBoundsException e) {
            ++position;
        }
    }

    /**
     * Stepping past the last entry throws. The catch disables Next and steps position back to the
     * playing station.
     */
    public void Next_song() {
        try {
            ++position;

            Tv_Song_Name.setText(list.get(position).getPost_title());
            tv_title_small.setText(list.get(position).getPost_title());

            SetList(list, position);

            // The last index disables Next. For example, with 5 stations, moving to position 4
            // disables it.
            if (position == (list.size() - 1)) {
                Next.setEnabled(false);

            }
            Constant.CATEGORIES_IMAGE = list.get(position).getLogo();
            AlbumArt.setImageDrawable(null);
            Glide.with(this).load(Constant.CATEGORIES_IMAGE).into(AlbumArt);
            Previous.setEnabled(true);
        } catch (IndexOutOfBoundsException e) {
            // Nothing starts playing here. Only the index goes back to the playing station.
            Next.setEnabled(false);
            --position;

        }
    }

    /**
     * Toggles on playpause_mess. Pausing calls the running service instance directly, while
     * resuming sends it the play action. Both paths restart Notification_Service after the flag
     * has changed.
     */
    private void play() {
        if (Constant.playpause_mess) {
            iv_playpause_small.setImageResource(R.drawable.ic_play_button);
            iv_playpause.setImageResource(R.drawable.ic_play_button);
            Constant.playpause_mess = false;
            RadiophonyService.getInstance().pause();
            Intent intent = new Intent(getApplicationContext(), Notification_Service.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);
        } else {
            iv_playpause_small.setImageResource(R.drawable.ic_pause_button);
            iv_playpause.setImageResource(R.drawable.ic_pause_button);
            Constant.playpause_mess = true;
            Intent intent = new Intent(getApplicationContext(), RadiophonyService.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);
            Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
            intent1.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent1);
        }
    }

    /**
     * Each call points the shared metadata manager at the new station's URI and replaces its
     * listener. Header callbacks clear the artist and album names, and title callbacks parse the
     * new title.
     */
    private void SetMetaData(String url1) {
        Uri uri = Uri.parse(url1);

        OnNewMetadataListener mNewMetadataListener = new OnNewMetadataListener() {
            @Override
            public void onNewHeaders(String uri, List<String> genres, List<String> metadataInt, List<String> br, List<String> name, List<String> notice) {
                Constant.ARTIST_NAME = "";
                Constant.ALBUM_NAME = "";
                Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                intent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent);
            }

            @Override
            public void onNewStreamTitle(String uri, String streamTitle) {
                Log.d("title2", streamTitle);
                if (streamTitle.contains("http")) {
                    String regex = "https?://\\S+\\s?"; //regex to match urls
                    streamTitle = streamTitle.replaceAll(regex, ""); //string with the links removed
                    Log.d("title", streamTitle);
                    if (streamTitle.contains("StreamUrl=")) {
                        streamTitle = streamTitle.replace("StreamUrl=", "");
                        Log.d("title1", streamTitle);
                    }
                    title = streamTitle;
                } else if (streamTitle.contains("StreamUrl=")) {
                    title = streamTitle.replace("StreamUrl=", "");


                } else
                    title = streamTitle;
                // Titles are split only while playing. When paused, only the notification is
                // refreshed and the stored names stay as they were.
                if (Constant.playpause_mess) {
                    Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                    intent.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent);

                    // Splits at the first '-'. For example, "Band - Song" gives ARTIST_NAME "Band"
                    // and ALBUM_NAME "Song" after trimming, while the TextViews get the untrimmed
                    // "Band " and " Song". A title with no '-' clears all four.
                    if (title.contains("-")) {
                        String artistname = title.substring(0, title.indexOf('-'));
                        String songname = title.substring(title.indexOf('-') + 1);
                        Constant.ARTIST_NAME = artistname.trim();
                        Constant.ALBUM_NAME = songname.trim();
                        Tv_Song_Name.setText(songname);
                        Tv_Artist_Name.setText(artistname);
                    } else {
                        Tv_Song_Name.setText("");
                        Tv_Artist_Name.setText("");
                        Constant.ARTIST_NAME = "";
                        Constant.ALBUM_NAME = "";

                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                    intent.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent);
                }
            }
        };
        AudiostreamMetadataManager.getInstance()
                .setUri(uri)
                .setOnNewMetadataListener(mNewMetadataListener)
                .setUserAgent(Util.getUserAgent(this, getResources().getString(R.string.app_name)))
                .start();
    }

    /**
     * Looks up artwork with a one-result music search. Each call builds its own request queue with
     * a 1 MB disk cache, and either callback stops that queue once it has run.
     */
    private void AlbumArtParsing(String artist_name, String album_title)
            throws UnsupportedEncodingException {
        final String space = "-";
        final String apiUrlArt = "http://itunes.apple.com/search?media=music&limit=1&term=";

        album_title = album_title.trim();
        artist_name = artist_name.trim();

        // Both parts are URL-encoded and joined by "-". For example, artist "A B" and title "C"
        // give the term "A+B-C".
        String URL = apiUrlArt + URLEncoder.encode(artist_name, "UTF-8")
                + space + URLEncoder.encode(album_title, "UTF-8");

        System.out.println("---apiUrl----" + URL);
        Log.e("apiUrl", URL);
        DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                System.out.println("----response album art 111----" + response);
                String arr_images = "";
                // Resetting the shared image first means that later fallbacks never reuse the
                // previous station's picture.
                Constant.CATEGORIES_IMAGE = arr_images;
                JSONObject resp_jobject = null;
                try {
                    resp_jobject = new JSONObject(response);
                    String resultCount = resp_jobject.getString("resultCount");
                    if (resultCount.equalsIgnoreCase("1")) {
                        JSONArray arrObj = resp_jobject.getJSONArray("results");
                        JSONObject result = arrObj.getJSONObject(0);
                        String artwork30 = result.getString("artworkUrl30");
                        Log.e("RESULT artworkUrl30", "" + artwork30);
                        // Rewrites the size inside the thumbnail URL to get a larger image. For
                        // example, "x30x30.jpg" becomes "x350x350.jpg".
                        String artwork=artwork30.replace("30x30","350x350");
                        Log.e("RESULT artworkUrl30", "" + artwork);
                        if (artwork.equalsIgnoreCase("")) {
                            Glide.with(MainActivity.this).load(Constant.CATEGORIES_IMAGE).placeholder(R.drawable.logo).into(AlbumArt);
                        } else {
                            arr_images = artwork;
                            System.out.println("----arr_images inside---" + arr_images);
                            if (arr_images.isEmpty()) {
                                try {
                                    Glide.with(MainActivity.this).load(Constant.CATEGORIES_IMAGE).placeholder(R.drawable.logo).into(AlbumArt);
                                } catch (OutOfMemoryError e) {
                                    System.out.println(e);
                                }
                            } else {
                                String artworkUrl100 = arr_images;
                                Constant.CATEGORIES_IMAGE = artworkUrl100;
                                System.out.println("---album_image----" + artworkUrl100);
                                if (artworkUrl100 == null) {
                                    try {
                                        Glide.with(MainActivity.this).load(Constant.CATEGORIES_IMAGE).placeholder(R.drawable.logo).into(AlbumArt);
                                    } catch (OutOfMemoryError e) {
                                        System.out.println(e);
                                    }
                                } else {
                                    try {
                                        Glide.with(MainActivity.this).load(artworkUrl100).placeholder(R.drawable.logo).into(AlbumArt);
                                        // The notification is refreshed only after new artwork has
                                        // been loaded from a result.
                                        Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                                        intent.setAction(Constant.ACTION_PLAY_STICKING);
                                        startService(intent);

                                    } catch (OutOfMemoryError e) {
                                        System.out.println(e);
                                    }
                                }
                            }
                        }
                    } else if (resultCount.equalsIgnoreCase("0")) {
                        Glide.with(MainActivity.this).load(Constant.CATEGORIES_IMAGE).placeholder(R.drawable.logo).into(AlbumArt);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the fragment's class name as both the tag and the back stack name. Popping with flag 0
     * removes the entries above the newest entry of that name. If anything was popped, or a
     * fragment with that tag already exists, nothing is added. For example, with [Search, X],
     * opening Search pops X and Search shows again.
     */
    public void CreateFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.container, fragment, backStateName);
            ft.addToBackStack(backStateName);
            ft.commit();

        }
    }

    @Override
    public void onBackPressed() {

        // The back stack depth of the pages CreateFragment added. This local hides the static
        // count field.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        // The order is: collapse an expanded panel, then pop a page, then the double-press check.
        // The call to super is never reached, so the nav host does not handle back.
        if (SLIDER_VALUE == 1) {

            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            SLIDER_VALUE = 0;
        } else {
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // A second press within 2000 ms opens the home screen and leaves this activity
                // running, not finished.
                if (doubleBackToExitPressedOnce) {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    return;
                }
                this.doubleBackToExitPressedOnce = true;

                Toast.makeText(getApplicationContext(), R.string.click_back, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }
    }

    /**
     * A custom dialog that cannot be dismissed by tapping outside it. Yes runs this class's
     * onDestroy, which stops both services, unregisters the receiver, clears the notification and
     * ends the process. No just dismisses.
     */
    public void Showdialoge() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);
        Button yes = dialog.findViewById(R.id.tv_yes);
        Button no = dialog.findViewById(R.id.tv_no);
        dialog.show();

        yes.setOnClickListener(v -> {

            onDestroy();
            dialog.dismiss();
        });

        no.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Ignores the intent's contents. Every broadcast it receives toggles playback the same way the
     * buttons do.
     */
    private class Data_Reciever1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            play();
        }
    }

    /**
     * Stops both services, unregisters the receiver and cancels the notification. Then it ends the
     * app's process, which also resets every static field here and in Constant.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent(getApplicationContext(), RadiophonyService.class);
        intent.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(intent);
        Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
        intent1.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(intent1);
        unregisterReceiver(receiver1);
        clearNotification();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void clearNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification with id 1.
        manager.cancel(1);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss value is zero or negative: -1 for loss, -2 for transient loss and -3 for
        // transient loss with ducking, and all of them pause. Any positive gain value resumes.
        // Both branches do nothing while RadiophonyService.exoPlayer is null.
        if (focusChange <= 0) {
            if (RadiophonyService.exoPlayer != null) {
                RadiophonyService.getInstance().pause();
                Intent intentPasue = new Intent(this, RadiophonyService.class);
                intentPasue.setAction(Constant.ACTION_PAUSE_STICKING);
                startService(intentPasue);
                iv_playpause_small.setImageResource(R.drawable.ic_play_button);
                iv_playpause.setImageResource(R.drawable.ic_play_button);

                Intent intent = new Intent(this, Notification_Service.class);
                intent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent);
                Constant.playpause_mess = false;
            }
        } else {
            if (RadiophonyService.exoPlayer != null) {
                iv_playpause_small.setImageResource(R.drawable.ic_pause_button);
                iv_playpause.setImageResource(R.drawable.ic_pause_button);

                Intent intentPlay = new Intent(this, RadiophonyService.class);
                intentPlay.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intentPlay);

                Intent intent = new Intent(this, Notification_Service.class);
                intent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent);
                Constant.playpause_mess = true;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI opens the drawer on top-level destinations and navigates up elsewhere. When
        // it returns false, the default handling runs.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys move the arc one step, and the progress listener applies the new volume.
            // For example, 7 becomes 8. Returning true keeps the system from also changing the
            // volume.
            int currentVolume = seekbar.getProgress();
            seekbar.setProgress(currentVolume + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int currentVolume = seekbar.getProgress();
            seekbar.setProgress(currentVolume - 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Passes every key release to the default handling, including the volume keys handled in
        // onKeyDown.
        return super.onKeyUp(keyCode, event);
    }


}
