/*
 * Plays one song at a time from the shared AppConfig.songs list on a lyrics screen, showing its
 * title and HTML lyrics while a MediaPlayer plays it from an http URL or a bundled asset. Control
 * clicks, MediaPlayer callbacks and the phone-call listener all act on the same state: the player
 * mp, the current index nomorLagu, the isPrepared flag and the shuffle pool randomList. Shuffle
 * and repeat settings live in static PlaybackUtils fields, so they outlive this activity. Each
 * load follows the same sequence: drop any old player, build a new one with the completion, error
 * and prepared listeners, and call prepareAsync; audio and the progress loop start only in
 * onPrepared. A single ongoing notification with id 0 mirrors the playback status, and each
 * control click or back press advances a shared counter that gates an interstitial ad.
 */
package com.torrevik.peterpan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityPlayLirik extends AppCompatActivity {
    /**
     * Current player, or null when none exists. Prev, next and completion release it and set it to
     * null, and each load replaces it with a new instance, so listeners read this field rather
     * than keeping an old reference.
     */
    MediaPlayer mp;
    /**
     * Formats times for the two duration labels and computes progress; it is used only by UI
     * updates.
     */
    private PlaybackUtils helper;

    private TextView tv_title;
    private TextView tv_lyrics;
    /**
     * Index into AppConfig.songs of the song shown and played. Every title, lyrics and path lookup
     * uses it, so it must stay between 0 and size minus one.
     */
    private int nomorLagu = 0;
    private ImageButton btn_play = null;
    private ImageButton btn_prev = null;
    private ImageButton btn_next = null;
    private ImageButton btn_shuffle = null;
    private ImageButton btn_repeat = null;

    /**
     * Main-thread handler that drives mUpdateTimeTask. The pause and release paths remove the task
     * first, so it stops polling a player that is paused or gone.
     */
    private final Handler handler = new Handler();
    private SeekBar seekBar;

    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    /**
     * True only from onPrepared until the next prev, next, completion or destroy. The play button
     * uses it to choose between resuming the current player and loading the song from scratch, and
     * the seek bar ignores touches while it is false.
     */
    boolean isPrepared = false;
    /**
     * Set only while the user drags the thumb, so the progress updates made by mUpdateTimeTask do
     * not trigger seekTo.
     */
    private boolean isSeeking = false;
    /**
     * Marks a pause caused by an answered call, so the idle state resumes only playback that the
     * call interrupted and not playback the user paused.
     */
    private boolean pausedByCall = false;

    //interstitial ads
    private InterstitialAd interstitialAd;
    /**
     * Built once and reused for every interstitial and banner load.
     */
    private AdRequest adRequest;

    /**
     * Shuffle pool holding the song indexes not yet picked in the current shuffle round.
     * resetShuffleList fills it with every index, and removeCurrentFromShuffle takes out the song
     * now selected.
     */
    private List<Integer> randomList = new ArrayList<>();

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Sets up the action bar, ads, call listener and views, then restores the shuffle and repeat
     * button looks from the static PlaybackUtils settings. Nothing plays here; playback waits for
     * the play button.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_lirik);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.show();
        actionBar.setTitle("  " +getString(R.string.app_name));

        // Chooses the song in this order: an intent extra wins, a fresh start with no extras falls
        // back to index 1, and only a recreation without extras reads the saved position.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nomorLagu = extras.getInt("position");
        }else if(savedInstanceState == null){
            nomorLagu = 1;
        } else{
            nomorLagu = savedInstanceState.getInt("position");
        }

        //iklan
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConfig.interstitialAdId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The banner is created in code and added to the container with the adView id, filling it
        // in both directions.
        LinearLayout iklan = ActivityPlayLirik.this.findViewById(R.id.adView);
        AdView mAdView = new AdView(ActivityPlayLirik.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AppConfig.adUnitId);
        mAdView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        iklan.addView(mAdView, params);

        //listener incoming call
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Pauses on CALL_STATE_OFFHOOK and resumes on CALL_STATE_IDLE. The ringing state has no
        // branch, so a call that rings and is never answered leaves playback untouched.
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (mp != null && mp.isPlaying()) {
                        // The progress task is removed before pausing, so the time labels freeze
                        // at the paused position.
                        handler.removeCallbacks(mUpdateTimeTask);
                        mp.pause();
                        pausedByCall = true;
                        showNotification(AppConfig.songs.get(nomorLagu).title, "pause");
                        btn_play.setImageResource(R.drawable.btn_play);
                    }
                } else if(state == TelephonyManager.CALL_STATE_IDLE){
                    // Resumes only when this listener caused the pause and the player was
                    // prepared. A user pause clears pausedByCall, so that pause still holds after
                    // the call ends.
                    if (mp != null && pausedByCall && isPrepared && !mp.isPlaying()) {
                        mp.start();
                        showNotification(AppConfig.songs.get(nomorLagu).title, "playing");
                        btn_play.setImageResource(R.drawable.btn_pause);
                        handler.removeCallbacks(mUpdateTimeTask);
                        // Switches the seek bar to milliseconds: progress becomes the current
                        // position and max becomes the duration, matching what mUpdateTimeTask
                        // writes.
                        seekBar.setProgress(mp.getCurrentPosition());
                        seekBar.setMax(mp.getDuration());
                        handler.postDelayed(mUpdateTimeTask, 500);
                    }
                    // Cleared on every idle state, whether or not playback resumed, so an old flag
                    // cannot later resume a pause the user made.
                    pausedByCall = false;
                }
            }
        };
        // The null check lets the screen run without call tracking when no telephony service is
        // returned.
        if(telephonyManager != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        helper = new PlaybackUtils();

        tv_lyrics = findViewById(R.id.txtview);
        // Lyrics are stored as HTML and rendered through Html.fromHtml in the bundled myriad font
        // at size 22.
        tv_lyrics.setText(Html.fromHtml(AppConfig.songs.get(nomorLagu).lyrics));
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
        tv_lyrics.setTypeface(tf);
        tv_lyrics.setTextSize(22);
        tv_title = findViewById(R.id.selectedfile);
        tv_title.setText(AppConfig.songs.get(nomorLagu).title);
        // A TextView that uses marquee ellipsizing scrolls only while it is selected.
        tv_title.setSelected(true);

        seekBar = findViewById(R.id.seekbar);
        seekBar.setProgress(0);
        seekBar.setClickable(false);
        // Returning true consumes the touch, so the thumb cannot be dragged until a song is
        // prepared. Once isPrepared is true, touches reach the seek bar and seekBarListener.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return !isPrepared;
            }
        });

        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);

        btn_play = findViewById(R.id.play);
        btn_prev = findViewById(R.id.prev);
        btn_next = findViewById(R.id.next);
        btn_shuffle = findViewById(R.id.shuffle);
        btn_repeat = findViewById(R.id.repeat);

        seekBar.setOnSeekBarChangeListener(seekBarListener);

        btn_play.setOnClickListener(controlClickListener);
        btn_next.setOnClickListener(controlClickListener);
        btn_prev.setOnClickListener(controlClickListener);
        btn_shuffle.setOnClickListener(controlClickListener);
        btn_repeat.setOnClickListener(controlClickListener);

        // Restores the shuffle look from the static setting. When shuffle is already on, the pool
        // is rebuilt for this screen with the current song removed, so the next pick is a
        // different song.
        if (!PlaybackUtils.isShuffle) {
            btn_shuffle.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            btn_shuffle.getBackground().setColorFilter(null);
            resetShuffleList();
            removeCurrentFromShuffle();
        }
        // repeatMode 0 is off (grey repeat icon), 1 repeats the whole list (plain repeat icon) and
        // 2 repeats the current song (repeat-one icon).
        if (PlaybackUtils.repeatMode == 0) {
            btn_repeat.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_stat_repeat));
            btn_repeat.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else if (PlaybackUtils.repeatMode == 1) {
            btn_repeat.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_stat_repeat));
            btn_repeat.getBackground().setColorFilter(null);
        } else if (PlaybackUtils.repeatMode == 2) {
            btn_repeat.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_stat_repeat_one));
            btn_repeat.getBackground().setColorFilter(null);
        }
    }

    /**
     * Progress loop that runs on the main thread while a song plays. It writes both time labels,
     * sets the seek bar to the position in milliseconds with max equal to the duration, and
     * reschedules itself.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            songTotalDurationLabel.setText(""+ helper.formatTime(totalDuration));
            songCurrentDurationLabel.setText("" + helper.formatTime(currentDuration));

            // The value from calculateProgress is replaced a few lines below by the raw position,
            // so the bar ends each tick showing position over duration in milliseconds.
            int progress = helper.calculateProgress(currentDuration,totalDuration);
            seekBar.setProgress(progress);
            // The removeCallbacks that follows cancels this 100 ms repost, so each run leaves one
            // pending call, 500 ms later.
            handler.postDelayed(this, 100);
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(mp.getCurrentPosition());
            seekBar.setMax(mp.getDuration());
            handler.postDelayed(mUpdateTimeTask, 500);

        }
    };

    /**
     * One click handler for all five controls. Every click first counts toward the interstitial,
     * then the switch on the view id does that control's own work.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Example with adInterval 3: the first two clicks only count. On the third, a loaded
            // ad is shown, a new ad is requested and the counter goes back to 0. If no ad is
            // loaded, a load is requested and the counter keeps rising, so every later click
            // retries until an ad is ready. The counter is static and shared with onBackPressed.
            PlaybackUtils.clickCounter++;
            if (PlaybackUtils.clickCounter >= AppConfig.adInterval) {
                if(interstitialAd.isLoaded()){
                    interstitialAd.loadAd(adRequest);
                    PlaybackUtils.clickCounter = 0;
                    interstitialAd.show();
                }else{
                    interstitialAd.loadAd(adRequest);
                }
            }
            switch (v.getId()) {
                case R.id.play:
                    // Three cases: a playing player is paused; a prepared but paused player is
                    // resumed in place; anything else, such as no player or one still preparing,
                    // loads the current song from the start.
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            Log.d("random", "panggil play 1");
                            handler.removeCallbacks(mUpdateTimeTask);
                            mp.pause();
                            // A manual pause clears pausedByCall so the end of a call does not
                            // restart it.
                            pausedByCall = false;
                            showNotification(AppConfig.songs.get(nomorLagu).title, "pause");
                            btn_play.setImageResource(R.drawable.btn_play);
                        } else {
                            if (isPrepared) {
                                Log.d("random", "panggil play 2");
                                mp.start();
                                showNotification(AppConfig.songs.get(nomorLagu).title, "playing");
                                btn_play.setImageResource(R.drawable.btn_pause);
                                handler.removeCallbacks(mUpdateTimeTask);
                                seekBar.setProgress(mp.getCurrentPosition());
                                seekBar.setMax(mp.getDuration());
                                // Restarts the 500 ms progress loop that the pause removed.
                                handler.postDelayed(mUpdateTimeTask, 500);
                            } else {
                                Log.d("random", "panggil play 3");
                                // When shuffle is on and the pool is empty, the pool is refilled
                                // and the current song removed before loading.
                                if (PlaybackUtils.isShuffle && randomList.size() == 0) {
                                    resetShuffleList();
                                    removeCurrentFromShuffle();
                                }

                                seekBar.setProgress(0);
                                String cek_file = AppConfig.songs.get(nomorLagu).path;

                                // Http paths need a network. With no active or connecting network,
                                // only a message is shown and no player is created; asset paths
                                // still load offline.
                                ConnectivityManager cm = (ConnectivityManager)getSystemService(
                                        Context.CONNECTIVITY_SERVICE);
                                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                                boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

                                if (!isConnected && cek_file.startsWith("http")) {
                                    songCurrentDurationLabel.setText("No Internet Connection...");
                                } else {
                                    try {
                                        // Any earlier player is stopped, reset and released,
                                        // because each load uses a new MediaPlayer.
                                        if (mp != null) {
                                            mp.stop();
                                            mp.reset();
                                            mp.release();
                                        }

                                        mp = new MediaPlayer();
                                        // All three listeners are set on the new player, so
                                        // onPrepared starts playback and completion and error
                                        // reach this activity.
                                        mp.setOnCompletionListener(completionListener);
                                        mp.setOnErrorListener(errorListener);
                                        mp.setOnPreparedListener(preparedListener);
                                        // Http paths are streamed by URL. Any other path is opened
                                        // as an asset and passed as descriptor, offset and length,
                                        // because an asset can sit inside a larger packaged file.
                                        if (cek_file.startsWith("http")) {
                                            mp.setDataSource(cek_file);
                                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                            // prepareAsync returns at once. Audio begins in
                                            // preparedListener, and until then the label reads
                                            // buffering.
                                            mp.prepareAsync();
                                        }else {
                                            AssetFileDescriptor dat = getAssets().openFd(cek_file);
                                            mp.setDataSource(dat.getFileDescriptor(), dat.getStartOffset(), dat.getLength());
                                            dat.close();
                                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                            mp.prepareAsync();
                                        }
                                        showNotification(AppConfig.songs.get(nomorLagu).title, "buffering");
                                        songCurrentDurationLabel.setText("buffering...");
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    btn_play.setImageResource(R.drawable.btn_pause);
                                }
                            }
                        }
                    } else {
                        // Same load sequence as the unprepared branch above, for the case where no
                        // player exists at all.
                        Log.d("random", "panggil play 4");
                        if (PlaybackUtils.isShuffle && randomList.size() == 0) {
                            resetShuffleList();
                            removeCurrentFromShuffle();
                        }

                        seekBar.setProgress(0);
                        String cek_file = AppConfig.songs.get(nomorLagu).path;

                        ConnectivityManager cm = (ConnectivityManager)getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

                        if (!isConnected && cek_file.startsWith("http")) {
                            songCurrentDurationLabel.setText("No Internet Connection...");
                        } else {
                            try {
                                if (mp != null) {
                                    mp.stop();
                                    mp.reset();
                                    mp.release();
                                }

                                mp = new MediaPlayer();
                                mp.setOnCompletionListener(completionListener);
                                mp.setOnErrorListener(errorListener);
                                mp.setOnPreparedListener(preparedListener);
                                if (cek_file.startsWith("http")) {
                                    mp.setDataSource(cek_file);
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.prepareAsync();
                                }else {
                                    AssetFileDescriptor dat = getAssets().openFd(cek_file);
                                    mp.setDataSource(dat.getFileDescriptor(), dat.getStartOffset(), dat.getLength());
                                    dat.close();
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.prepareAsync();
                                }
                                showNotification(AppConfig.songs.get(nomorLagu).title, "buffering");
                                songCurrentDurationLabel.setText("buffering...");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            btn_play.setImageResource(R.drawable.btn_pause);
                        }
                    }
                    break;

                case R.id.prev:
                    // Cancels notification 0 so the status of the song being left goes away. A new
                    // notification appears when the next song loads.
                    if (notificationManager != null) {
                        notificationManager.cancel(0);
                    }
                    // Clearing isPrepared makes the next play press load the new song instead of
                    // resuming the old player.
                    isPrepared = false;
                    if (PlaybackUtils.isShuffle) {
                        if (randomList.size() == 0) {
                            resetShuffleList();
                        }

                        // Picks a random pool position, not a random song number: nextInt(size)
                        // gives a position from 0 to size minus one, and the value stored there
                        // becomes nomorLagu. With pool [0, 3, 4], position 1 selects song 3, which
                        // is then removed, leaving [0, 4]. In shuffle mode, prev picks at random
                        // just as next does.
                        Random r = new Random();
                        int rand = randomList.get(r
                                .nextInt((randomList.size() - 1 - 0) + 1) + 0);
                        nomorLagu = rand;

                        removeCurrentFromShuffle();
                    } else {
                        // Steps back with wrap-around; adding the list size before the modulo
                        // keeps the result non-negative. With 5 songs at index 0: 0 minus 1 is -1,
                        // plus 5 is 4, and 4 mod 5 is 4, the last song.
                        nomorLagu -= 1;
                        nomorLagu = (nomorLagu + AppConfig.songs.size()) % AppConfig.songs.size();
                    }

                    // The old player is released and set to null rather than reused. The progress
                    // task is removed first so it does not read the released player.
                    if (mp != null) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        mp.release();
                        mp = null;
                    }

                    seekBar.setProgress(0);
                    tv_lyrics.setText(Html.fromHtml(AppConfig.songs.get(nomorLagu).lyrics));
                    tv_title.setText(AppConfig.songs.get(nomorLagu).title);
                    songTotalDurationLabel.setText("" + helper.formatTime(0));
                    songCurrentDurationLabel.setText("" + helper.formatTime(0));

                    // Prev and next only change the displayed song; playback waits for the play
                    // button.
                    btn_play.setImageResource(R.drawable.btn_play);
                    break;

                case R.id.next:
                    if (notificationManager != null) {
                        notificationManager.cancel(0);
                    }
                    isPrepared = false;
                    if (PlaybackUtils.isShuffle) {
                        if (randomList.size() == 0) {
                            resetShuffleList();
                        }

                        Random r = new Random();
                        int rand = randomList.get(r
                                .nextInt((randomList.size() - 1 - 0) + 1) + 0);

                        nomorLagu = rand;

                        removeCurrentFromShuffle();
                    } else {
                        // Advances with wrap-around: with 5 songs, index 4 becomes 5 mod 5, which
                        // is 0.
                        nomorLagu += 1;
                        nomorLagu = nomorLagu % AppConfig.songs.size();
                    }

                    if (mp != null) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        mp.release();
                        mp = null;
                    }


                    seekBar.setProgress(0);
                    tv_lyrics.setText(Html.fromHtml(AppConfig.songs.get(nomorLagu).lyrics));
                    tv_title.setText(AppConfig.songs.get(nomorLagu).title);
                    songTotalDurationLabel.setText("" + helper.formatTime(0));
                    songCurrentDurationLabel.setText("" + helper.formatTime(0));

                    btn_play.setImageResource(R.drawable.btn_play);
                    break;

                // Turning shuffle on builds a new pool without the current song. Turning it off
                // leaves the pool as it is, and the pool is rebuilt the next time shuffle is
                // turned on.
                case R.id.shuffle:
                    if (PlaybackUtils.isShuffle) {
                        PlaybackUtils.isShuffle = false;
                        btn_shuffle.getBackground().setColorFilter(Color.GRAY,
                                PorterDuff.Mode.MULTIPLY);
                        Toast.makeText(ActivityPlayLirik.this, "Shuffle is off",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        PlaybackUtils.isShuffle = true;
                        resetShuffleList();
                        removeCurrentFromShuffle();
                        btn_shuffle.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityPlayLirik.this, "Shuffle is on",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.repeat:
                    // Pre-increment followed by modulo cycles the static mode 0, 1, 2, 0; for
                    // example, 2 becomes 3, and 3 mod 3 is 0.
                    PlaybackUtils.repeatMode = ++PlaybackUtils.repeatMode % 3;
                    if (PlaybackUtils.repeatMode == 0) {
                        btn_repeat.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_stat_repeat));
                        btn_repeat.getBackground().setColorFilter(Color.GRAY,
                                PorterDuff.Mode.MULTIPLY);
                        Toast.makeText(ActivityPlayLirik.this, "Repeat is off",
                                Toast.LENGTH_SHORT).show();
                    } else if (PlaybackUtils.repeatMode == 1) {
                        btn_repeat.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_stat_repeat));
                        btn_repeat.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityPlayLirik.this, "Repeat all song",
                                Toast.LENGTH_SHORT).show();
                    } else if (PlaybackUtils.repeatMode == 2) {
                        btn_repeat.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_stat_repeat_one));
                        btn_repeat.getBackground().setColorFilter(null);
                        Toast.makeText(ActivityPlayLirik.this, "Repeat current song",
                                Toast.LENGTH_SHORT).show();
                    }

                    break;

            }
        }
    };

    /**
     * Runs when a song ends, and also after a playback error, because errorListener returns false.
     * The isPrepared check means it acts only for a song that actually started; an error before
     * preparation does nothing here.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer player) {
            if (isPrepared) {
                isPrepared = false;
                Log.d("mp3", "oncompletion listener");
                if (notificationManager != null) {
                    notificationManager.cancel(0);
                }
                // Uses a non-short-circuit &, which gives the same result as && here because both
                // sides are plain reads. With shuffle on and an empty pool the shuffle round is
                // over, so playback stops on the finished song with the play icon shown.
                if (PlaybackUtils.isShuffle & randomList.size() == 0) {
                    btn_play.setImageResource(R.drawable.btn_play);
                } else {
                    // Chooses the next index. Shuffle with repeat off picks from the pool. Repeat
                    // all picks from the pool when shuffling and otherwise steps forward with
                    // wrap-around. Repeat one, and repeat off without shuffle, leave nomorLagu
                    // unchanged.
                    if (PlaybackUtils.isShuffle && PlaybackUtils.repeatMode == 0) {
                        Random r = new Random();
                        int rand = randomList.get(r
                                .nextInt((randomList.size() - 1 - 0) + 1) + 0);

                        nomorLagu = rand;
                        removeCurrentFromShuffle();

                    } else if (PlaybackUtils.repeatMode == 1) {
                        if (PlaybackUtils.isShuffle) {
                            Random r = new Random();
                            int rand = randomList.get(r
                                    .nextInt((randomList.size() - 1 - 0) + 1) + 0);

                            nomorLagu = rand;
                            removeCurrentFromShuffle();
                        } else {
                            nomorLagu += 1;
                            nomorLagu = nomorLagu % AppConfig.songs.size();
                        }
                    }

                    // The finished player is released and set to null before the screen is reset
                    // for the chosen song.
                    if (mp != null) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        mp.release();
                        mp = null;
                    }

                    seekBar.setProgress(0);
                    tv_lyrics.setText(Html.fromHtml(AppConfig.songs.get(nomorLagu).lyrics));
                    tv_title.setText(AppConfig.songs.get(nomorLagu).title);
                    songTotalDurationLabel.setText("" + helper.formatTime(0));
                    songCurrentDurationLabel.setText("" + helper.formatTime(0));
                    btn_play.setImageResource(R.drawable.btn_play);

                    // Only repeat off without shuffle stops here, leaving the finished song shown
                    // and stopped. Every other mode reloads and plays nomorLagu; in repeat one the
                    // index did not change, so the same song plays again.
                    if (!PlaybackUtils.isShuffle && PlaybackUtils.repeatMode == 0) {
                    } else {
                        // Repeat all with shuffle refills an empty pool so a new round can begin.
                        // Shuffle with repeat off does not refill it, so playback stops at a later
                        // completion once the pool is empty.
                        if (PlaybackUtils.repeatMode == 1 && PlaybackUtils.isShuffle && randomList.size() == 0) {
                            resetShuffleList();
                            removeCurrentFromShuffle();
                        }
                        seekBar.setProgress(0);
                        String cek_file = AppConfig.songs.get(nomorLagu).path;

                        ConnectivityManager cm = (ConnectivityManager)getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();

                        if (!isConnected && cek_file.startsWith("http")) {
                            songCurrentDurationLabel.setText("No Internet Connection...");
                        } else {
                            try {
                                // mp was set to null just above, so this block does not run on
                                // this path and a new player is built directly.
                                if (mp != null) {
                                    mp.stop();
                                    mp.reset();
                                    mp.release();
                                }

                                mp = new MediaPlayer();
                                mp.setOnCompletionListener(completionListener);
                                mp.setOnErrorListener(errorListener);
                                mp.setOnPreparedListener(preparedListener);
                                if (cek_file.startsWith("http")) {
                                    mp.setDataSource(cek_file);
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.prepareAsync();
                                }else {
                                    AssetFileDescriptor dat = getAssets().openFd(cek_file);
                                    mp.setDataSource(dat.getFileDescriptor(), dat.getStartOffset(), dat.getLength());
                                    dat.close();
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.prepareAsync();
                                }
                                showNotification(AppConfig.songs.get(nomorLagu).title, "buffering");
                                songCurrentDurationLabel.setText("buffering...");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            btn_play.setImageResource(R.drawable.btn_pause);
                        }
                    }
                }
            }
        }
    };

    /**
     * Starts playback as soon as preparation finishes, marks the player prepared, and starts the
     * 500 ms progress loop with the seek bar in milliseconds. It acts on the field mp, which is
     * the player that was just prepared.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            mp.start();
            isPrepared = true;
            showNotification(AppConfig.songs.get(nomorLagu).title, "playing");
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(mp.getCurrentPosition());
            seekBar.setMax(mp.getDuration());
            handler.postDelayed(mUpdateTimeTask, 500);
        }
    };

    /**
     * Only resets the play icon. Returning false makes MediaPlayer also call completionListener,
     * which ignores the error unless the song had been prepared.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            btn_play.setImageResource(R.drawable.btn_play);

            return false;
        }
    };

    /**
     * Set by showNotification; it stays null until the first notification, which is why every
     * cancel call checks it first.
     */
    NotificationManager notificationManager;
    /**
     * Posts or replaces the notification with id 0, showing the song title and a status word such
     * as playing, pause or buffering. Because it is ongoing, the user cannot swipe it away, so the
     * cancel calls on song change, completion and destroy are what remove it.
     */
    private void showNotification(String title, String status) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat_audiotrack)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon_ab))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title + " (" + status + ")");
        // Tapping the notification opens the app's launcher intent with the package restriction
        // cleared; the new-task and reset-if-needed flags bring the app's task forward.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        notificationIntent.setPackage(null);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        mBuilder.setContentIntent(intent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * Turns user drags into seekTo calls; progress is in milliseconds because the bar's max is set
     * to the duration.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // isSeeking filters out the setProgress calls made on every tick, which also reach
            // this callback.
            if(isSeeking && mp != null) {
                mp.seekTo(progress);
                seekBar.setMax(mp.getDuration());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
        }
    };

    /**
     * Fills the pool with every song index from 0 to size minus one, dropping any earlier
     * contents.
     */
    private void resetShuffleList() {
        randomList.clear();
        for (int i = 0; i < AppConfig.songs.size(); i++) {
            Log.d("random", "add " + i + " lagu " + AppConfig.songs.get(i).title);
            randomList.add(i);
        }
        Log.d("random", "random count " + randomList.size());
        Log.d("random", "data count " + AppConfig.songs.size());
    }

    /**
     * Removes the current song from the pool by way of a copy. indexOf returns an int, so the int
     * overload of remove treats it as a position; this removes the value nomorLagu, not the
     * element at position nomorLagu. nomorLagu must still be in the pool.
     */
    private void removeCurrentFromShuffle() {
        List<Integer> tmpList = new ArrayList<>();
        tmpList.addAll(randomList);
        tmpList.remove(tmpList.indexOf(nomorLagu));

        randomList.clear();
        randomList.addAll(tmpList);
        tmpList.clear();
    }

    /**
     * Saves the song index so onCreate can restore it when the activity is recreated without
     * intent extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", nomorLagu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_info) {
            // Info dialog that joins two string resources with a space and closes on OK.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.intro_message) + " "+ getString(R.string.dev))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return true;
        }

        // Opens the developer's store listing, with the developer id taken from a string resource.
        if (id == R.id.menu_more) {
            Intent moreApp = new Intent(android.content.Intent.ACTION_VIEW);
            moreApp.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+getString(R.string.dev)));
            startActivity(moreApp);
            return true;
        }

        // Shares this package's store link through the system chooser. This branch does not
        // return, so control goes on to the superclass call.
        if (id == R.id.menu_share) {
            Intent iShare = new Intent(android.content.Intent.ACTION_SEND);
            iShare.setType("text/plain");
            iShare.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(iShare, "Share using"));
        }

        if (id == R.id.menu_rate)
        {
            // Opens this app's own store page so the user can rate it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            return true;
        }

        // Opens the privacy page from AppConfig.privacyUrl; like share, this branch falls through
        // to the superclass call.
        if (id == R.id.action_privacy) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppConfig.privacyUrl));
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops and frees the player, removes the progress task and the notification, and resets the
     * controls. Listening with LISTEN_NONE stops the call listener from receiving call states
     * after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.stop();
            mp.reset();

            btn_play.setImageResource(R.drawable.btn_play);
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(0);
            seekBar.setMax(mp.getDuration());

            if (notificationManager != null) {
                notificationManager.cancel(0);
            }
            isPrepared = false;
            mp.release();
        }

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Back starts MainActivity and finishes this screen instead of the default behavior, so
     * onDestroy releases the player. It also counts toward the shared interstitial counter in the
     * same way as a control click.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        PlaybackUtils.clickCounter++;
        if (PlaybackUtils.clickCounter >= AppConfig.adInterval) {
            if(interstitialAd.isLoaded()){
                interstitialAd.loadAd(adRequest);
                PlaybackUtils.clickCounter = 0;
                interstitialAd.show();
            }else{
                interstitialAd.loadAd(adRequest);
            }
        }
    }
}
