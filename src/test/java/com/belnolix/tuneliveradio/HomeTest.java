/*
 * Checks MainActivity's first screen and its home page: the drawer, the title and the hidden
 * player panel, the three lists home loads, and the pull-to-refresh that asks for them again. It
 * also covers what home and the view-all page do when the server cannot be reached, and how a
 * section row opens a paged genre page that a drawer entry then replaces. The tests wait on list
 * sizes through rows, which runs the looper until the adapter holds the given count.
 */
package com.belnolix.tuneliveradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.fragments.HomeFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;

import java.util.Arrays;

import stub.RadioServer;

public class HomeTest extends AppTest {

    @Test
    public void startShowsDrawerToolbarHomeAndHiddenPanel() {
        assertTrue(view(R.id.drawer_layout) instanceof DrawerLayout);
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        // With nothing played yet, the sliding panel is HIDDEN rather than COLLAPSED.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, MainActivity.slidingUpPanelLayout.getPanelState());
        assertTrue(view(R.id.main_swipe).isShown());
    }

    @Test
    public void homeLoadsBannerFeaturedSectionsAndRefreshesThem() throws Exception {
        RecyclerView sections = rows(screen(), R.id.lv_news, 3);
        assertEquals(Arrays.asList("Music", "Sports", "News"), texts(sections, R.id.title));
        rows(screen(), R.id.banner, 7);
        rows(screen(), R.id.fetured, 10);
        assertEquals(View.GONE, view(R.id.shimmer_view_container).getVisibility());
        // Clearing the log first means the wait below only sees requests sent by the refresh, not
        // those from the first load.
        RadioServer.requests.clear();
        ((HomeFragment) page()).onRefresh();
        // containsAll ignores order, so the three requests may go out in any sequence.
        waitFor(() -> RadioServer.requests.containsAll(Arrays.asList("/api/featured", "/api/trending", "/api/home")));
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.main_swipe)).isRefreshing());
    }

    @Test
    public void homeAndViewAllThatCannotReachTheServerStopLoadingAndSaySo() throws Exception {
        RecyclerView sections = rows(screen(), R.id.lv_news, 3);
        // Going offline only after the first load keeps the section rows on screen, so row 0 can
        // still be tapped once the refresh has failed.
        offline();
        SwipeRefreshLayout swipe = view(R.id.main_swipe);
        // onRefresh is called directly rather than by a swipe, so the spinner is turned on by
        // hand; the check after the failure shows that the failure path turns it off.
        swipe.setRefreshing(true);
        ((HomeFragment) page()).onRefresh();
        waitForLoadFailed(screen(), R.id.shimmer_view_container);
        assertFalse(swipe.isRefreshing());
        row(sections, 0).performClick();
        idle();
        waitForLoadFailed(container(), R.id.progressBarmain);
    }

    @Test
    public void sectionRowOpensViewAllWithThatGenrePaged() throws Exception {
        RecyclerView sections = rows(screen(), R.id.lv_news, 3);
        row(sections, 0).performClick();
        idle();
        View viewAll = container();
        assertEquals("Music", ((android.widget.TextView) viewAll.findViewById(R.id.song_name_artist_name)).getText().toString());
        // The first page holds 30 rows; scrolling to the end asks for the next page, which brings
        // the total to 32, and the log shows genre 1 asked for with offset 30 and page 2.
        RecyclerView stations = rows(viewAll, R.id.music, 30);
        scrollToEnd(stations);
        rows(viewAll, R.id.music, 32);
        assertTrue(RadioServer.requests.contains("/api/genre?offset=30&genid=1&page=2"));
    }

    @Test
    public void drawerEntryChosenOverViewAllShowsThatEntry() throws Exception {
        row(rows(screen(), R.id.lv_news, 3), 0).performClick();
        idle();
        drawer(R.id.nav_sports);
        // The view-all page sat in the container over the nav host, and choosing a drawer entry
        // has to remove it, not just cover it.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        rows(screen(), R.id.music, 6);
    }
}
