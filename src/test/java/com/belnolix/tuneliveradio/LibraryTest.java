/*
 * Covers what the app keeps across launches and on disk: favourites set with the heart, the
 * recently played stations shown on home, and the recordings in MainActivity.path. restart builds
 * a fresh MainActivity in the same application, so whatever shows up afterwards was kept outside
 * the old activity. Recording files are written straight into the folder before the recordings
 * page is opened, and playing them goes through the same play helper as the station lists.
 */
package com.belnolix.tuneliveradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.tuneliveradio.Services.RadiophonyService;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.RecentPreference;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stub.RadioServer;

public class LibraryTest extends AppTest {

    /**
     * The old controller is left as it is; only the fields move to the new activity, so every
     * later helper reads from it.
     */
    private void restart() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void heartKeepsCopiesOfFavouritesThatOutliveARestartAndPlay() throws Exception {
        RecyclerView music = stations(R.id.nav_music, 30);
        play(music, 0);
        view(R.id.favorite).performClick();
        // The heart follows the playing station: filled after the tap, then a border again when
        // station 1 plays, since that one is not a favourite yet.
        assertEquals(R.drawable.ic_baseline_favorite_24, icon(R.id.favorite));
        play(music, 1);
        assertEquals(R.drawable.ic_baseline_favorite_border_24, icon(R.id.favorite));
        view(R.id.favorite).performClick();
        restart();
        // Both favourites come back after the restart in the order they were added; playing one
        // from this list still shows a filled heart.
        RecyclerView favourites = stations(R.id.nav_favorite, 2);
        assertEquals(Arrays.asList("Rock FM 101", "Jazz Radio 102"), texts(favourites, R.id.title));
        play(favourites, 0);
        assertEquals("Rock FM 101", text(R.id.tv_title_small));
        assertEquals(R.drawable.ic_baseline_favorite_24, icon(R.id.favorite));
        // Tapping the heart again removes the playing favourite, so the reopened favourites page
        // holds one row.
        view(R.id.favorite).performClick();
        drawer(R.id.nav_home);
        assertEquals(Arrays.asList("Jazz Radio 102"), texts(stations(R.id.nav_favorite, 1), R.id.title));
    }

    @Test
    public void playedStationsShowOnHomeNewestFirstOncePerStation() throws Exception {
        RecyclerView music = stations(R.id.nav_music, 30);
        play(music, 0);
        play(music, 1);
        // Station 0 is played twice and station 1 once, giving two recents, not three; newest
        // first puts station 0 at position 0 and station 1 at position 1, which is why tapping
        // position 1 plays Jazz Radio 102.
        play(music, 0);
        restart();
        RecyclerView recents = rows(screen(), R.id.lv_recents, 2);
        assertEquals(View.VISIBLE, view(R.id.recents).getVisibility());
        play(recents, 1);
        assertEquals("Jazz Radio 102", text(R.id.tv_title_small));
    }

    @Test
    public void recordingsPlayRenameAndDelete() throws Exception {
        File folder = new File(MainActivity.path);
        for (String name : new String[]{"first.mp3", "second.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Each file is filled with silent audio from the server helper, so the player has
                // real data to prepare and can reach READY.
                out.write(RadioServer.silence(104 * 200));
            }
        }
        drawer(R.id.nav_recording);
        RecyclerView recordings = rows(screen(), R.id.record_list, 2);
        // The first row's name is read from the list rather than assumed, since the listing need
        // not follow the order the files were written.
        String first = texts(recordings, R.id.tital).get(0);
        play(recordings, 0);
        waitForPlaying(new File(folder, first).getAbsolutePath());
        waitFor(() -> RadiophonyService.exoPlayer.getPlaybackState() == Player.STATE_READY);
        // Playing a recording must not add it to the recents kept for home.
        assertTrue(RecentPreference.getInstance(activity).getRecent(activity).isEmpty());

        row(recordings, 0).performLongClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("renamed.mp3", texts(recordings, R.id.tital).get(0));
        assertFalse(new File(folder, first).exists());
        play(recordings, 0);
        waitForPlaying(new File(folder, "renamed.mp3").getAbsolutePath());

        // The menu icon on row 1 deletes that recording at once with no dialog, leaving one row
        // and one file in the folder.
        row(recordings, 1).findViewById(R.id.menu).performClick();
        idle();
        assertEquals(Arrays.asList("renamed.mp3"), texts(recordings, R.id.tital));
        assertEquals(1, folder.list().length);
        assertEquals("Recording deleted", ShadowToast.getTextOfLatestToast());
    }
}
