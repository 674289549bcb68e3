/*
 * Drives ActivityPlayLirik end to end under Robolectric: each test starts the list screen from the
 * launch intent, taps a row and builds the player from the intent that tap records, then clicks
 * its buttons and runs the main looper so posted work happens. Playback is simulated by
 * ShadowMediaPlayer, which setup gives every source the same 5000 ms length. Results are read back
 * from views, the posted notification, toasts, started intents and the interstitial's shown
 * counter. PlaybackUtils keeps its state in static fields, so it is reset before each test, and a
 * test that adds to AppConfig.songs removes the song again in finally.
 */
package com.torrevik.peterpan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayLirikTest {
    /**
     * Every simulated media file reports this length, so 5000 ms of looper time plays a song to
     * its end and the total label reads "0:05".
     */
    private static final int DURATION = 5000;

    @Before
    public void resetState() {
        PlaybackUtils.isShuffle = false;
        PlaybackUtils.repeatMode = 0;
        PlaybackUtils.clickCounter = 0;
        // MediaInfo takes the duration and the preparation delay; with a delay of 0, preparation
        // finishes as soon as the main looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    // Starts the app as the launcher does and taps row position of the song list.
    private ActivityController<ActivityPlayLirik> controller;

    private ActivityPlayLirik open(int position) {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch intent, so the test enters through the manifest's
        // launcher entry instead of naming MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The tap runs onListItemClick with this position; Robolectric records the started
        // activity instead of launching it, so the recorded intent, with its position extra, is
        // built by hand.
        shadowOf(main.getListView()).performItemClick(position);
        Intent started = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start, resume and makes the activity visible; the controller stays
        // in the field so a test can finish the lifecycle later, and each call replaces it.
        controller = Robolectric.buildActivity(ActivityPlayLirik.class, started).setup();
        return controller.get();
    }

    private String text(ActivityPlayLirik player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingASongShowsItsTitleAndLyrics() {
        ActivityPlayLirik player = open(1);
        Song song = AppConfig.songs.get(1);
        assertEquals(song.title, text(player, R.id.selectedfile));
        // Html.fromHtml on the same markup gives the plain text the view must show: tags such as
        // <b> are stripped and <br> becomes a line break.
        assertEquals(android.text.Html.fromHtml(song.lyrics).toString(), text(player, R.id.txtview));
        // the lyrics' scroll area keeps its room on screen beside the banner
        assertTrue(((android.view.View) player.findViewById(R.id.txtview).getParent()).getHeight() > 0);
    }

    private void click(ActivityPlayLirik player, int id) {
        player.findViewById(id).performClick();
        // performClick only runs the click listener; idling the main looper then runs the work
        // that is due now, such as UI updates the click posted.
        shadowOf(getMainLooper()).idle();
    }

    private int icon(ActivityPlayLirik player) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can
        // be compared with R.drawable ids.
        return shadowOf(((ImageButton) player.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private Notification posted(ActivityPlayLirik player) {
        NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0; this is null when none is posted or it was
        // cancelled.
        return shadowOf(manager).getNotification(0);
    }

    private String notification(ActivityPlayLirik player) {
        Notification notification = posted(player);
        // No notification maps to null, so tests can assert that it was cancelled.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void playPausesAndResumes() {
        ActivityPlayLirik player = open(0);
        String title = AppConfig.songs.get(0).title;
        // Clicked without idling, so the state before preparation completes, "buffering...", can
        // still be seen.
        player.findViewById(R.id.play).performClick();
        assertEquals("buffering...", text(player, R.id.songCurrentDurationLabel));
        assertEquals(title + " (buffering)", notification(player));

        // 2500 ms of looper time finishes preparation and plays about 2.5 s, which the current
        // label shows as "0:02" because seconds are truncated.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(player.mp.isPlaying());
        assertEquals(R.drawable.btn_pause, icon(player));
        assertEquals(title + " (playing)", notification(player));
        // Tapping the notification must lead back to the song list.
        Intent tap = shadowOf(posted(player).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("0:05", text(player, R.id.songTotalDurationLabel));
        assertEquals("0:02", text(player, R.id.songCurrentDurationLabel));
        // Progress is checked in milliseconds here, not as a percentage: at least 2000 after 2.5
        // s.
        assertTrue(((SeekBar) player.findViewById(R.id.seekbar)).getProgress() >= 2000);

        click(player, R.id.play);
        assertFalse(player.mp.isPlaying());
        assertEquals(R.drawable.btn_play, icon(player));
        assertEquals(title + " (pause)", notification(player));

        click(player, R.id.play);
        assertTrue(player.mp.isPlaying());
        assertEquals(title + " (playing)", notification(player));
    }

    /**
     * Only a streamed path is expected to need the network; a local asset would play offline.
     */
    @Test
    public void streamWhileOfflinePlaysNothing() {
        // An http path makes the player check the network; the song goes last so it can be opened
        // by index and removed again.
        AppConfig.songs.add(new Song("Radio", "<i>live</i>", "http://localhost/stream.mp3"));
        try {
            ActivityPlayLirik player = open(AppConfig.songs.size() - 1);
            // No active network makes the device look offline to ConnectivityManager.
            shadowOf((ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            click(player, R.id.play);
            assertEquals("No Internet Connection...", text(player, R.id.songCurrentDurationLabel));
            // No MediaPlayer is created at all when offline.
            assertNull(player.mp);
        } finally {
            AppConfig.songs.remove(AppConfig.songs.size() - 1);
        }
    }

    @Test
    public void draggingTheSeekBarMovesThePlayback() {
        ActivityPlayLirik player = open(0);
        click(player, R.id.play);
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Setting the progress outside a drag must not seek, so the position stays 0.
        seekBar.setProgress(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, player.mp.getCurrentPosition());

        // A drag is imitated by calling the listener's start and stop around the change; the seek
        // to 3000 ms happens on release.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3000);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, player.mp.getCurrentPosition());
    }

    @Test
    public void previousAndNextWrapAround() {
        int last = AppConfig.songs.size() - 1;
        ActivityPlayLirik player = open(last);
        click(player, R.id.play);
        // Next from the last song wraps to index 0 and leaves it stopped: both labels "0:00", play
        // icon, no notification and no player, even though the previous song was playing.
        click(player, R.id.next);
        assertEquals(AppConfig.songs.get(0).title, text(player, R.id.selectedfile));
        assertEquals(android.text.Html.fromHtml(AppConfig.songs.get(0).lyrics).toString(), text(player, R.id.txtview));
        assertEquals("0:00", text(player, R.id.songCurrentDurationLabel));
        assertEquals("0:00", text(player, R.id.songTotalDurationLabel));
        assertEquals(R.drawable.btn_play, icon(player));
        assertNull(notification(player));
        assertNull(player.mp);

        // Prev from index 0 wraps back to the last index.
        click(player, R.id.prev);
        assertEquals(AppConfig.songs.get(last).title, text(player, R.id.selectedfile));
    }

    @Test
    public void shuffleVisitsEverySongOnceARound() {
        ActivityPlayLirik player = open(0);
        click(player, R.id.shuffle);
        assertTrue(PlaybackUtils.isShuffle);
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());

        int count = AppConfig.songs.size();
        List<String> titles = new ArrayList<>();
        List<String> played = new ArrayList<>();
        List<String> inOrder = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            titles.add(AppConfig.songs.get(i).title);
        }
        // Starts at 1 because song 0 is already open, so count * 11 - 1 clicks give one first
        // round of count - 1 songs and ten full rounds; with three songs that is 32 clicks, 2 and
        // then 10 * 3.
        for (int i = 1; i < count * 11; i++) {
            click(player, R.id.next);
            played.add(text(player, R.id.selectedfile));
            // inOrder is what next without shuffle would give from song 0: titles 1, 2, 0, 1, ...
            inOrder.add(titles.get(i % count));
        }
        // the first round plays every other song, each later round every song, in random order
        assertEquals(new HashSet<>(titles.subList(1, count)), new HashSet<>(played.subList(0, count - 1)));
        // Each later window of count clicks must hold every title once; with three songs the
        // windows start at 2, 5, ..., 29 and the last ends at 32.
        for (int start = count - 1; start < played.size(); start += count) {
            assertEquals(new HashSet<>(titles), new HashSet<>(played.subList(start, start + count)));
        }
        // The order must differ somewhere from plain next order, which would also pass the set
        // checks.
        assertNotEquals(inOrder, played);

        click(player, R.id.shuffle);
        assertFalse(PlaybackUtils.isShuffle);
        assertEquals("Shuffle is off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatCyclesItsModes() {
        ActivityPlayLirik player = open(0);
        String[] toasts = {"Repeat all song", "Repeat current song", "Repeat is off"};
        int[] icons = {R.drawable.ic_stat_repeat, R.drawable.ic_stat_repeat_one, R.drawable.ic_stat_repeat};
        for (int i = 0; i < 3; i++) {
            click(player, R.id.repeat);
            // repeatMode steps 0, 1, 2 and back to 0; repeat-all and off share the ic_stat_repeat
            // icon, which is set as the button's background.
            assertEquals((i + 1) % 3, PlaybackUtils.repeatMode);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(player.findViewById(R.id.repeat).getBackground()).getCreatedFromResId());
        }
    }

    // Plays song 0 to its end with the given repeat mode; returns the player after it.
    private ActivityPlayLirik playToEnd(int repeatMode) {
        // Set before opening, so the player starts with this mode.
        PlaybackUtils.repeatMode = repeatMode;
        ActivityPlayLirik player = open(0);
        click(player, R.id.play);
        // Idling the song's full length lets it play to the end, so the player's completion
        // handling runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        return player;
    }

    @Test
    public void songEndFollowsTheRepeatMode() {
        // Off: song 0 stays selected and the player is released, leaving mp null.
        ActivityPlayLirik off = playToEnd(0);
        assertEquals(AppConfig.songs.get(0).title, text(off, R.id.selectedfile));
        assertNull(off.mp);

        // Repeat all: song 0 ends and song 1 is selected and playing.
        ActivityPlayLirik all = playToEnd(1);
        assertEquals(AppConfig.songs.get(1).title, text(all, R.id.selectedfile));
        assertTrue(all.mp.isPlaying());

        // Repeat one: song 0 starts again.
        ActivityPlayLirik one = playToEnd(2);
        assertEquals(AppConfig.songs.get(0).title, text(one, R.id.selectedfile));
        assertTrue(one.mp.isPlaying());
    }

    @Test
    public void phoneCallPausesAndResumes() {
        ActivityPlayLirik player = open(0);
        click(player, R.id.play);
        TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        // The assertions follow with no looper idle, so the call listener is expected to pause at
        // once.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player.mp.isPlaying());
        assertEquals(AppConfig.songs.get(0).title + " (pause)", notification(player));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.mp.isPlaying());

        // a song the user paused, or one still buffering, stays as it is when a call ends
        click(player, R.id.play);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player.mp.isPlaying());
        // Next leaves the new song stopped; the click after it, not idled, starts it buffering,
        // and a call ending must leave it buffering.
        click(player, R.id.next);
        player.findViewById(R.id.play).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(AppConfig.songs.get(1).title + " (buffering)", notification(player));
    }

    // Picks a menu item as the window does: it creates the options menu, then selects the item.
    private Intent choose(ActivityPlayLirik player, int id) {
        player.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        // Null when the item started no activity, as for the About dialog.
        return shadowOf(player).getNextStartedActivity();
    }

    @Test
    public void optionsMenuShowsAboutAndOpensTheStoreShareAndPrivacyPages() {
        ActivityPlayLirik player = open(0);
        // About shows a dialog whose message joins the intro text and developer name with a space,
        // and starts no activity.
        assertNull(choose(player, R.id.action_info));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.intro_message) + " " + player.getString(R.string.dev),
                shadowOf(about).getMessage().toString());

        // Store page for this package id; both share and rate use it.
        String details = "https://play.google.com/store/apps/details?id=com.torrevik.peterpan";
        Intent more = choose(player, R.id.menu_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=" + player.getString(R.string.dev), more.getDataString());
        Intent share = choose(player, R.id.menu_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(details, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(details, choose(player, R.id.menu_rate).getDataString());
        assertEquals(AppConfig.privacyUrl, choose(player, R.id.action_privacy).getDataString());
    }

    @Test
    public void interstitialShowsEveryAdIntervalClicksWhenLoaded() {
        ActivityPlayLirik player = open(0);
        // The banner is added in code as the first child of the adView layout.
        assertTrue(((LinearLayout) player.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        // shown is static and never reset, so the test compares against its value at the start.
        int shown = InterstitialAd.shown;
        // adInterval - 1 counted clicks show nothing; the next one shows the ad and resets
        // clickCounter to 0, so with an interval of 5 it is the fifth click.
        for (int i = 1; i < AppConfig.adInterval; i++) {
            click(player, R.id.repeat);
        }
        assertEquals(shown, InterstitialAd.shown);
        click(player, R.id.repeat);
        assertEquals(shown + 1, InterstitialAd.shown);
        assertEquals(0, PlaybackUtils.clickCounter);

        // the shown ad is used up: the next interval only loads another, the click after shows it
        for (int i = 0; i < AppConfig.adInterval; i++) {
            click(player, R.id.repeat);
        }
        assertEquals(shown + 1, InterstitialAd.shown);
        // No ad was shown, so the counter kept counting instead of resetting.
        assertEquals(AppConfig.adInterval, PlaybackUtils.clickCounter);
        // Back is a counted action too, and it shows the ad loaded at the previous interval.
        player.onBackPressed();
        assertEquals(shown + 2, InterstitialAd.shown);
        assertEquals(0, PlaybackUtils.clickCounter);
    }

    @Test
    public void backOpensTheSongListAndDestroyStopsEverything() {
        ActivityPlayLirik player = open(0);
        click(player, R.id.play);
        player.onBackPressed();
        // Back starts the song list explicitly and also finishes the player.
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        // Runs the rest of the lifecycle; destroy must release the player into the END state and
        // cancel the notification.
        controller.pause().stop().destroy();
        // player.mp is still set after destroy, so its shadow state shows it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mp).getState());
        assertNull(notification(player));
        // no longer listening: a call ending restarts nothing
        TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(notification(player));
    }
}
