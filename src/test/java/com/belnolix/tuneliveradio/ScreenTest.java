/*
 * Robolectric tests that drive MainActivity and LoginActivity through AppTest's helpers and check
 * back-press handling, rotation, login, the ad flow, Parser, the banner carousel and
 * EndlessScrollListener. Several checks read static fields of MainActivity (slidingUpPanelLayout,
 * SLIDER_VALUE, count) instead of instance state. The login test also counts entries in
 * RadioServer.requests, the server's log of each request path.
 */
package com.belnolix.tuneliveradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.tuneliveradio.Services.Parser;
import com.belnolix.tuneliveradio.activity.LoginActivity;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.EndlessScrollListener;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.RadioServer;

public class ScreenTest extends AppTest {

    /**
     * Back presses are used up in a fixed order: the expanded panel collapses first, then the
     * search fragment is popped, then a press on the bare screen only warns, and a second press
     * within two seconds exits.
     */
    @Test
    public void panelThenFragmentThenTwoPressesWithinTwoSecondsOnBack() throws Exception {
        play(stations(R.id.nav_music, 30), 0);
        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The visibility checks below are only valid once the slide has fully finished, which
        // SLIDER_VALUE reaching 1 marks.
        waitFor(() -> MainActivity.SLIDER_VALUE == 1);
        assertEquals(View.VISIBLE, view(R.id.iv_up_arrow1).getVisibility());
        assertEquals(View.GONE, view(R.id.linear).getVisibility());
        activity.onBackPressed();
        // This first press only collapses the panel and does not pop anything, so the linear bar
        // shows again.
        waitFor(() -> MainActivity.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertEquals(View.VISIBLE, view(R.id.linear).getVisibility());
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Idling lets the search fragment's transaction commit, so the next press has a fragment
        // to pop.
        idle();
        activity.onBackPressed();
        idle();
        // The second press popped the fragment and left the container empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        activity.onBackPressed();
        // With nothing left to close, the press shows this toast instead of exiting.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // Waiting 2100 ms passes the two-second window, so the next press counts as a first press
        // again and raises the toast count by one instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // This press falls inside the window and leaves to the home screen. The loop skips
        // activities started earlier; if no home intent comes, getNextStartedActivity returns null
        // and the loop throws.
        activity.onBackPressed();
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!started.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Rotation must be handled in place: the controller keeps the same activity instance, and no
     * service is stopped, so the same stream is still playing afterwards.
     */
    @Test
    public void rotationKeepsTheActivityAndTheStationPlaying() throws Exception {
        play(stations(R.id.nav_music, 30), 0);
        waitForPlaying("http://stream.radio-api.example/stream/101");
        // The current configuration is copied so that only the orientation differs.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        waitForPlaying("http://stream.radio-api.example/stream/101");
    }

    @Test
    public void loginFromTheDrawerHeaderStoresTheUserForMainActivity() throws Exception {
        ((NavigationView) view(R.id.nav_view)).getHeaderView(0).findViewById(R.id.login).performClick();
        // The header button starts LoginActivity, and its intent is replayed into a separately
        // built activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View button = login.findViewById(R.id.login_button);
        button.performClick();
        // An empty user name stops at the Required error.
        assertEquals("Required", ((EditText) login.findViewById(R.id.user_name)).getError().toString());
        ((EditText) login.findViewById(R.id.user_name)).setText("listener");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        button.performClick();
        // The wrong password is answered with a failure whose message the activity shows as a
        // toast.
        waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.password)).setText("radio123");
        button.performClick();
        waitFor(login::isFinishing);
        // Three clicks send only two /api/login requests, because the empty-name click never
        // reaches the server.
        assertEquals(2, RadioServer.requests.stream().filter("/api/login"::equals).count());
        // Pausing and resuming MainActivity comes before reading MyPref, where the login is
        // expected to have stored id 7 and the user's name.
        controller.pause().resume();
        SharedPreferences pref = activity.getSharedPreferences("MyPref", 0);
        assertEquals("7", pref.getString("id", ""));
        assertEquals("Demo Listener", pref.getString("name", ""));
    }

    /**
     * No ad fills, so the native placeholder stays empty. MainActivity.count reads 3 after two
     * taps and 1 after the third, and the third tap's station still plays.
     */
    @Test
    public void adsNeverFillAndEveryThirdTapAsksForTheInterstitial() throws Exception {
        rows(screen(), R.id.lv_news, 3);
        assertEquals(0, ((FrameLayout) view(R.id.fl_adplaceholder)).getChildCount());
        RecyclerView music = stations(R.id.nav_music, 30);
        play(music, 0);
        play(music, 1);
        assertEquals(3, MainActivity.count);
        play(music, 2);
        assertEquals(1, MainActivity.count);
        assertEquals("Pop Live 103", text(R.id.tv_title_small));
    }

    @Test
    public void parserGivesTheFirstLineOrNull() {
        // The home answer is checked only by its first line. An unknown path and a string with no
        // scheme both give null.
        assertTrue(Parser.parse("http://radio-api.example/api/home").startsWith("{\"Home\":[{\"term_id\":\"1\""));
        assertNull(Parser.parse("http://radio-api.example/api/missing"));
        assertNull(Parser.parse("no address"));
    }

    @Test
    public void carouselWrapsFromTheFirstBannerToTheLast() throws Exception {
        // Seven banners. Scrolling 100 px left from the first banner should wrap around, so that
        // banner 6, the last one, is centred once scrolling stops.
        RecyclerView banner = rows(screen(), R.id.banner, 7);
        banner.smoothScrollBy(-100, 0);
        waitFor(() -> banner.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && centred(banner) == 6);
    }

    /** The adapter position of the item drawn at full size, in the middle. */
    private static int centred(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getScaleX() == 1f && (child.getLeft() + child.getRight()) / 2 == list.getWidth() / 2) {
                return list.getChildAdapterPosition(child);
            }
        }
        return -1;
    }

    @Test
    public void endlessScrollAsksOncePerGrowthAndStartsOverWhenEmptied() throws Exception {
        List<Integer> pages = new ArrayList<>();
        // A one-element array lets the anonymous adapter read a count that the test changes later.
        int[] count = {40};
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(activity);
                // 50 px rows make 40 items taller than the screen, so the end can only be reached
                // by scrolling.
                row.setHeight(50);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count[0];
            }
        });
        list.addOnScrollListener(new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        });
        ((ViewGroup) view(R.id.container)).addView(list);
        idle();
        scrollToEnd(list);
        scrollToEnd(list);
        // Forty items reach the end twice but ask only once, for page 1.
        assertEquals(Arrays.asList(1), pages);
        count[0] = 60;
        list.getAdapter().notifyDataSetChanged();
        idle();
        scrollToEnd(list);
        // Growing to 60 items allows exactly one more request, for page 2.
        assertEquals(Arrays.asList(1, 2), pages);
        count[0] = 0;
        list.getAdapter().notifyDataSetChanged();
        idle();
        count[0] = 40;
        list.getAdapter().notifyDataSetChanged();
        idle();
        scrollToEnd(list);
        // Emptying the list to 0 starts the paging over, so refilling it to 40 asks for page 1
        // again.
        assertEquals(Arrays.asList(1, 2, 1), pages);
    }
}
