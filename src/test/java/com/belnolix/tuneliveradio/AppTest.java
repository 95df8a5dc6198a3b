package com.belnolix.tuneliveradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.belnolix.tuneliveradio.Services.RadiophonyService;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.Constant;
import com.google.android.material.navigation.NavigationView;
import com.vodyasov.amr.AudiostreamMetadataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.RadioServer;

/** Launches MainActivity against the stand-in server, and does what the host and a user do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Request-queue threads alive before the test launched the app. */
    private long queues;

    @Before
    public void launch() throws Exception {
        queues = queueThreads();
        RadioServer.start();
        RadioServer.requests.clear();
        Constant.playpause_mess = false;
        Constant.ALBUM_NAME = "";
        Constant.ARTIST_NAME = "";
        MainActivity.count = 1;
        MainActivity.SLIDER_VALUE = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Every request queue the test started stops once its request is answered. */
    @After
    public void queuesStopped() throws InterruptedException {
        waitFor(() -> queueThreads() <= queues);
    }

    private static long queueThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && (t instanceof CacheDispatcher || t instanceof NetworkDispatcher)).count();
    }

    @After
    public void releasePlayer() {
        if (RadiophonyService.exoPlayer != null) {
            RadiophonyService.exoPlayer.release();
            RadiophonyService.exoPlayer = null;
        }
        // The ICY reader outlives the test; a file address drops its stream, so it posts nothing into the next.
        AudiostreamMetadataManager.getInstance().setUri(Uri.parse("file:///")).start();
    }

    /** Lets the main looper and its clock run until the condition holds, for 10 s at most. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(String.valueOf(RadioServer.requests), condition.getAsBoolean());
    }

    /** Runs 50 ms of the main looper, then draws a frame, which moves the panel's animation on. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screen().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /** Every request fails from now on, as with no network: the proxy points at a port where nothing listens. */
    protected static void offline() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Waits until the page has told that its request failed: the message shown and these spinners hidden. */
    protected void waitForLoadFailed(View page, int... spinners) throws InterruptedException {
        waitFor(() -> "Could not load. Check the connection.".equals(ShadowToast.getTextOfLatestToast())
                && Arrays.stream(spinners).allMatch(id -> page.findViewById(id).getVisibility() == View.GONE));
        ShadowToast.reset();
    }

    /** The page CreateFragment opened over the nav host. */
    protected View container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The drawer entry's page the nav host shows. */
    protected Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected View screen() {
        return activity.getWindow().getDecorView();
    }

    /** The drawable resource an ImageView shows. */
    protected int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens a drawer entry as a tap on it does. */
    protected void drawer(int itemId) {
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Waits until the list holds this many rows. */
    protected RecyclerView rows(View root, int listId, int count) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        idle();
        return list;
    }

    protected void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 100000);
        idle();
    }

    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected RecyclerView stations(int drawerItem, int count) throws InterruptedException {
        drawer(drawerItem);
        return rows(screen(), R.id.music, count);
    }

    protected String playing() {
        return RadiophonyService.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    protected void waitForPlaying(String uri) throws InterruptedException {
        waitFor(() -> RadiophonyService.exoPlayer != null && RadiophonyService.exoPlayer.getCurrentMediaItem() != null
                && playing().equals(uri) && RadiophonyService.exoPlayer.getPlayWhenReady());
    }

    /** Does what the system does with the services the app started: creates each once, then starts it. */
    protected void runServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                services.computeIfAbsent(type, t -> Robolectric.buildService(type, null).create()).withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps row position of the list and lets the services run, as playing a station does. */
    protected void play(RecyclerView list, int position) throws InterruptedException {
        row(list, position).performClick();
        runServices();
        idle();
    }
}
