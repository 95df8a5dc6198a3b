/*
 * Exercises the station lists reached from the drawer and the toolbar: genre pages, the country
 * grid with its per-country pages, local radio, search, and how each behaves when offline. Lists
 * load in pages, so a test scrolls a list to its end, waits for the larger count and reads the
 * server's request log for the query sent. title reads the heading of the page opened in the
 * container over the nav host. One test answers the location lookup from its own socket so it
 * controls when that reply comes.
 */
package com.belnolix.tuneliveradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stub.RadioServer;

public class ListsTest extends AppTest {

    /** The title of the page open in the container. */
    private String title() {
        // Only valid while a fragment sits in the container, because container() reads that
        // fragment's view.
        return ((TextView) container().findViewById(R.id.song_name_artist_name)).getText().toString();
    }

    @Test
    public void genresListPagesAndShowNoStationForAnEmptyGenre() throws Exception {
        drawer(R.id.nav_music);
        // The music genre shows 30 rows on its first page and 32 after the scroll, and the spinner
        // is hidden once the second page is in.
        RecyclerView music = rows(screen(), R.id.music, 30);
        scrollToEnd(music);
        rows(screen(), R.id.music, 32);
        assertEquals(View.GONE, view(R.id.progressBarmain).getVisibility());
        drawer(R.id.nav_sports);
        rows(screen(), R.id.music, 6);
        // Made again, as a pager or the back stack does, the page lists its stations once.
        Fragment sports = page();
        FragmentManager pages = sports.getParentFragmentManager();
        pages.beginTransaction().detach(sports).commitNow();
        pages.beginTransaction().attach(sports).commitNow();
        waitFor(() -> view(R.id.progressBarmain).getVisibility() == View.GONE);
        assertEquals(6, ((RecyclerView) view(R.id.music)).getAdapter().getItemCount());
        drawer(R.id.nav_news);
        rows(screen(), R.id.music, 12);
        drawer(R.id.nav_talk);
        // The talk genre has no stations: the list stays empty and the nostation view shows.
        waitFor(() -> view(R.id.nostation).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) view(R.id.music)).getAdapter().getItemCount());
    }

    @Test
    public void countriesGridOpensACountrysStationsPaged() throws Exception {
        drawer(R.id.nav_by_location);
        // The grid's first page leaves the end in sight, so the second page follows at once.
        row(rows(screen(), R.id.music, 18), 0).performClick();
        idle();
        // Row 0 of the grid opens United States, whose first page holds 15 stations and whose
        // second brings the total to 17.
        assertEquals("United States", title());
        RecyclerView stations = rows(container(), R.id.music, 15);
        scrollToEnd(stations);
        rows(container(), R.id.music, 17);
        // A name beyond ASCII shows as written and finds its station.
        activity.onBackPressed();
        row(rows(screen(), R.id.music, 18), 10).performClick();
        idle();
        assertEquals("México", title());
        rows(container(), R.id.music, 1);
    }

    @Test
    public void countryWithoutStationsShowsNoStation() throws Exception {
        drawer(R.id.nav_by_location);
        // Row 17 is the last of the 18 countries; its page shows the nostation view instead of
        // rows.
        row(rows(screen(), R.id.music, 18), 17).performClick();
        idle();
        waitFor(() -> container().findViewById(R.id.nostation).getVisibility() == View.VISIBLE);
    }

    @Test
    public void localRadioLooksUpTheLocationThenListsItsCountry() throws Exception {
        drawer(R.id.nav_local_radio);
        rows(screen(), R.id.music, 15);
        // The location lookup goes out before the country request, and the country name from its
        // answer is sent space-encoded in cid.
        assertTrue(RadioServer.requests.indexOf("/json") < RadioServer.requests.indexOf("/api/country?offset=15&cid=United%20States&page=1"));
        assertTrue(RadioServer.requests.contains("/api/country?offset=15&cid=United%20States&page=1"));
    }

    @Test
    public void pagesThatCannotReachTheServerStopLoadingAndSaySo() throws Exception {
        drawer(R.id.nav_by_location);
        RecyclerView countries = rows(screen(), R.id.music, 18);
        // Going offline after the grid has loaded keeps its rows tappable.
        offline();
        row(countries, 0).performClick();
        idle();
        waitForLoadFailed(container(), R.id.progressBarmain);
        activity.onBackPressed();
        // Each drawer page has to report the failure on its own; waitForLoadFailed resets the
        // toast each time, so the previous page's message cannot satisfy the next wait.
        for (int page : new int[]{R.id.nav_music, R.id.nav_sports, R.id.nav_news, R.id.nav_talk, R.id.nav_by_location, R.id.nav_local_radio}) {
            drawer(page);
            waitForLoadFailed(screen(), R.id.progressBarmain);
        }
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        idle();
        ((EditText) container().findViewById(R.id.search_text)).setText("jazz");
        container().findViewById(R.id.submit).performClick();
        // The search page has two spinners, and both must be hidden.
        waitForLoadFailed(container(), R.id.progressBar, R.id.progressBar1);
    }

    @Test
    public void leavingLocalRadioBeforeTheLocationArrivesAsksForNoStations() throws Exception {
        // A bare ServerSocket on a free port acts as the HTTP proxy, so the lookup is accepted but
        // left unanswered until the test writes a reply; the 10 s timeout makes accept throw
        // instead of hanging.
        try (ServerSocket slow = new ServerSocket(0)) {
            slow.setSoTimeout(10000);
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            drawer(R.id.nav_local_radio);
            try (Socket lookup = slow.accept()) {
                RadioServer.start();
                drawer(R.id.nav_home);
                // A minimal empty JSON reply arrives only after home is shown; queuesStopped then
                // waits for the request queue threads to end, so any follow-up request would
                // already be in the log.
                lookup.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.US_ASCII));
                queuesStopped();
            }
        }
        // No country request at all: an answer that reaches a page already left must not start a
        // station load.
        assertFalse(RadioServer.requests.toString().contains("/api/country"));
    }

    @Test
    public void searchFromToolbarListsPagedResults() throws Exception {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        idle();
        EditText text = container().findViewById(R.id.search_text);
        text.setText("clock");
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would; the submit
        // button does the same below.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = rows(container(), R.id.listview_search, 30);
        assertEquals(View.VISIBLE, container().findViewById(R.id.frame_search).getVisibility());
        scrollToEnd(results);
        // Pages of search results grow the list from 30 to 50.
        rows(container(), R.id.listview_search, 50);
        // Submitting again, then typing a new word, empty the list; the rows on screen follow, and scrolling them holds.
        container().findViewById(R.id.submit).performClick();
        results.scrollBy(0, -100000);
        rows(container(), R.id.listview_search, 30);
        text.setText("jazz");
        idle();
        assertEquals(0, results.getChildCount());
        results.scrollBy(0, 100000);
        container().findViewById(R.id.submit).performClick();
        // The new word replaces the old results rather than adding to them, leaving 4 rows.
        rows(container(), R.id.listview_search, 4);
    }
}
