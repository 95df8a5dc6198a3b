/*
 * Tests playback through RadiophonyService's shared static ExoPlayer: a plain stream and an HLS
 * playlist, the panel and notice, play and pause from each control, next and previous, stream
 * titles, the volume arc and keys, share, recording and exit. Each tap goes through play, after
 * which runServices creates and starts the services the app asked for, since Robolectric only
 * records a started service. Assertions read static state in Constant and MainActivity, the
 * server's request log, shadows of toasts, notices and the application, and the service's private
 * Wi-Fi lock through reflection.
 */
package com.belnolix.tuneliveradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.tuneliveradio.Services.RadiophonyService;
import com.belnolix.tuneliveradio.activity.MainActivity;
import com.belnolix.tuneliveradio.utils.Constant;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stub.RadioServer;

public class PlayerTest extends AppTest {

    @Test
    public void tappingAStationPlaysItsStreamInThePanelAndTheNotice() throws Exception {
        play(stations(R.id.nav_music, 30), 0);
        // The player's current item must carry the station's stream address with play-when-ready
        // set; the request log then shows the stream was really fetched.
        waitForPlaying("http://stream.radio-api.example/stream/101");
        waitFor(() -> RadioServer.requests.contains("/stream/101"));
        // The panel moves from HIDDEN to COLLAPSED through an animation, so the state is waited on
        // rather than read at once.
        waitFor(() -> MainActivity.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertEquals("Rock FM 101", text(R.id.tv_title_small));
        assertEquals("Rock FM 101", text(R.id.category_name));
        assertEquals(R.drawable.ic_pause_button, icon(R.id.iv_playpause));
        NotificationManager notices = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player notice uses id 1, and the exit test checks that the same id is gone.
        assertNotNull(shadowOf(notices).getNotification(1));
    }

    @Test
    public void hlsStationPlaysItsPlaylistAndSegments() throws Exception {
        // The station at position 5 is served as HLS, so after the playlist the player has to go
        // on and fetch a segment.
        play(stations(R.id.nav_music, 30), 5);
        waitForPlaying("http://stream.radio-api.example/hls/106.m3u8");
        waitFor(() -> RadioServer.requests.contains("/hls/segment0.mp3"));
    }

    @Test
    public void playPauseFromButtonsNoticeAndAudioFocus() throws Exception {
        play(stations(R.id.nav_music, 30), 0);
        waitForPlaying("http://stream.radio-api.example/stream/101");
        // While playing, the service holds the Wi-Fi lock; pausing from the small button releases
        // it and clears playpause_mess, and the large button resumes only once runServices has
        // started the service again.
        assertTrue(wifiHeld());
        view(R.id.iv_playpause_small).performClick();
        assertFalse(Constant.playpause_mess);
        assertFalse(RadiophonyService.exoPlayer.getPlayWhenReady());
        assertFalse(wifiHeld());
        assertEquals(R.drawable.ic_play_button, icon(R.id.iv_playpause_small));
        view(R.id.iv_playpause).performClick();
        runServices();
        waitFor(() -> RadiophonyService.exoPlayer.getPlayWhenReady());
        assertTrue(wifiHeld());
        assertEquals(R.drawable.ic_pause_button, icon(R.id.iv_playpause));
        // The notice's play/pause action arrives as a broadcast and here pauses; idle lets the
        // main looper deliver it.
        activity.sendBroadcast(new Intent(Constant.RECIEVER_NOTI_PLAYPAUSE1));
        idle();
        assertFalse(Constant.playpause_mess);
        // Gaining audio focus resumes, setting the flag, and a transient loss pauses again and
        // puts the play icon back.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Constant.playpause_mess);
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(Constant.playpause_mess);
        assertEquals(R.drawable.ic_play_button, icon(R.id.iv_playpause));
    }

    /** Whether the service holds its Wi-Fi lock. */
    private static boolean wifiHeld() throws ReflectiveOperationException {
        // wifiLock is a private static field, which is why reflection is used and get takes null;
        // if the lock was never created, the cast result is null and isHeld throws.
        Field lock = RadiophonyService.class.getDeclaredField("wifiLock");
        lock.setAccessible(true);
        return ((WifiManager.WifiLock) lock.get(null)).isHeld();
    }

    @Test
    public void nextAndPreviousStayWithinTheTappedList() throws Exception {
        // Six sports stations: previous from the first stays on Sports FM 133, and next goes on to
        // the second.
        RecyclerView sports = stations(R.id.nav_sports, 6);
        play(sports, 0);
        view(R.id.previous).performClick();
        runServices();
        assertEquals("Sports FM 133", text(R.id.tv_title_small));
        view(R.id.next).performClick();
        runServices();
        assertEquals("Score Radio 134", text(R.id.tv_title_small));
        waitForPlaying("http://stream.radio-api.example/stream/134");
        play(sports, 5);
        view(R.id.next).performClick();
        // On the last station the next button ends up disabled after the tap, and previous then
        // goes back to position 4, Sports One 137.
        assertFalse(view(R.id.next).isEnabled());
        view(R.id.previous).performClick();
        runServices();
        assertEquals("Sports One 137", text(R.id.tv_title_small));
    }

    @Test
    public void streamTitlesFillSongAndArtistSplitAtTheFirstDash() throws Exception {
        RecyclerView music = stations(R.id.nav_music, 30);
        play(music, 0);
        // The stream title is split at its first dash: for "Mara Quinn - Don't Look Back - Live"
        // the artist keeps its trailing space, the song keeps its leading space and the later
        // dash, and ALBUM_NAME holds the same song without the space.
        waitFor(() -> text(R.id.artist_name).equals("Mara Quinn "));
        assertEquals(" Don't Look Back - Live", text(R.id.song_name));
        assertEquals("Don't Look Back - Live", Constant.ALBUM_NAME);
        // An empty title clears both fields before the next title fills them again.
        waitFor(() -> text(R.id.song_name).isEmpty() && text(R.id.artist_name).isEmpty());
        waitFor(() -> text(R.id.song_name).equals(" Night Drive"));
        // After pausing, half a second of both looper and wall time passes and the fields must
        // still hold the last title.
        view(R.id.iv_playpause_small).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        idle();
        assertEquals(" Night Drive", text(R.id.song_name));
        // A link in the title is dropped; the rest is split as ever.
        play(music, 1);
        // Both parts keep the spaces left around the dash, so the song ends with one and the
        // artist ends with one.
        waitFor(() -> text(R.id.song_name).equals(" Slow Rivers ") && text(R.id.artist_name).equals("Pale Comet "));
    }

    @Test
    @Config(qualifiers = "h891dp") // a screen tall enough to show the whole open panel
    public void volumeFollowsTheArcAndTheVolumeKeysWithinBounds() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The maximum comes from the audio manager rather than a fixed number, so the expected
        // values scale with it.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        View arc = view(R.id.arc_seek_bar);
        // Laying the arc out at 200 by 200 puts its centre at (100, 100), so a touch at (100, 0)
        // is the top of the arc.
        arc.layout(0, 0, 200, 200);
        // The top of the arc is half way along it.
        arc.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 0, 0));
        // The top maps to half the range, rounded: a maximum of 15, for example, gives round(7.5)
        // = 8.
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // One press more than the maximum overshoots, showing that volume up stops at the maximum
        // and volume down stops at 0.
        for (int i = 0; i <= max; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        }
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        for (int i = 0; i <= max; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A drag up along the arc in the open panel stays with the arc, and its end sets the volume.
        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        waitFor(() -> MainActivity.slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        int[] at = new int[2];
        arc.getLocationInWindow(at);
        // The drag points sit at 0.8 of the radius from the arc's centre in window coordinates; y
        // grows downward, so going from 180° to 240° moves from the left point up toward the top.
        float r = arc.getWidth() / 2f;
        for (int angle = 180; angle <= 240; angle += 10) {
            int action = angle == 180 ? MotionEvent.ACTION_DOWN : angle == 240 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            double a = Math.toRadians(angle);
            screen().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    at[0] + r + r * 0.8f * (float) Math.cos(a), at[1] + r + r * 0.8f * (float) Math.sin(a), 0));
        }
        // The arc maps its end angle linearly over a 270° sweep starting at 135°: (240 − 135) /
        // 270 ≈ 0.389 of the maximum, so a maximum of 15 gives round(5.83) = 6.
        assertEquals(Math.round((240 - 135) / 270f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareOffersThePlayingSongAndTheStoreLink() throws Exception {
        play(stations(R.id.nav_music, 30), 0);
        waitFor(() -> text(R.id.song_name).equals(" Night Drive"));
        view(R.id.share).performClick();
        // Share starts a chooser wrapping a send intent whose text names the song first, then the
        // artist, as the current stream title gives them.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("I am Listening to Night Drive - Blue Harbor on Tune Live Radio"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.tunelive.radio"));
    }

    @Test
    public void recordSavesThePlayingStreamUntilStop() throws Exception {
        RecyclerView music = stations(R.id.nav_music, 30);
        // The HLS station at position 5 cannot be recorded; with playback paused the button asks
        // for a station to be played; only after resuming does recording start and set
        // isrecording.
        play(music, 5);
        view(R.id.record).performClick();
        assertEquals("you Can't record this station", ShadowToast.getTextOfLatestToast());
        play(music, 0);
        view(R.id.iv_playpause_small).performClick();
        view(R.id.record).performClick();
        assertEquals("Play a station first", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_playpause).performClick();
        view(R.id.record).performClick();
        assertTrue(Constant.isrecording);
        File[] saved = new File[1];
        // The one-element array lets the lambda keep the file it found; the wait ends once the
        // first file in the folder is larger than 20000 bytes.
        waitFor(() -> (saved[0] = recording()) != null && saved[0].length() > 20000);
        view(R.id.iv_record_stop).performClick();
        assertFalse(Constant.isrecording);
        assertEquals(View.VISIBLE, view(R.id.record).getVisibility());
        long size = saved[0].length();
        Thread.sleep(500);
        // The size staying the same across half a second after stop shows the writer has stopped.
        assertEquals(size, saved[0].length());
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Done"));
        // Stopped before its stream opens, a recording still ends.
        ShadowToast.reset();
        view(R.id.record).performClick();
        view(R.id.iv_record_stop).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Done"));
    }

    private static File recording() {
        File[] files = new File(MainActivity.path).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void exitAsksThenStopsServicesReceiverAndNotice() throws Exception {
        play(stations(R.id.nav_music, 30), 0);
        // The exit dialog first gets tv_no, which only dismisses it; the second time tv_yes goes
        // on to shut everything down.
        activity.Showdialoge();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        activity.Showdialoge();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_yes).performClick();
        // The player is kept before destroy so its playback thread can still be checked
        // afterwards.
        SimpleExoPlayer player = RadiophonyService.exoPlayer;
        // The service is destroyed by hand, since Robolectric only records a stop; destroy must
        // release the Wi-Fi lock and end the player's thread.
        services.get(RadiophonyService.class).destroy();
        assertFalse(wifiHeld());
        waitFor(() -> !player.getPlaybackLooper().getThread().isAlive());
        android.app.Application app = activity.getApplication();
        // The stops are read in the order they were made: the player service first, then the
        // notification service.
        assertEquals(RadiophonyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("com.belnolix.tuneliveradio.Services.Notification_Service", shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // No receiver for the notice action is left, and notice 1 has been cancelled.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Constant.RECIEVER_NOTI_PLAYPAUSE1)).isEmpty());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }
}
