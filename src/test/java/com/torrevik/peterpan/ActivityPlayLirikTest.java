package com.torrevik.peterpan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayLirikTest {

    @Before
    public void resetState() {
        PlaybackUtils.isShuffle = false;
        PlaybackUtils.repeatMode = 0;
        PlaybackUtils.clickCounter = 0;
    }

    // Starts the app as the launcher does and taps row position of the song list.
    private ActivityPlayLirik open(int position) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(main.getListView()).performItemClick(position);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityPlayLirik.class, started).setup().get();
    }

    private String text(ActivityPlayLirik player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingASongShowsItsTitleAndLyrics() {
        ActivityPlayLirik player = open(1);
        Song song = AppConfig.songs.get(1);
        assertEquals(song.title, text(player, R.id.selectedfile));
        assertEquals(android.text.Html.fromHtml(song.lyrics).toString(), text(player, R.id.txtview));
    }
}
