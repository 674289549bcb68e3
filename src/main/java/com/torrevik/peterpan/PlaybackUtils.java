/*
 * Keeps the player's shared state in static fields (shuffle flag, repeat mode, interstitial click
 * counter) and offers two instance helpers that turn milliseconds into a time label or a
 * percentage played.
 */
package com.torrevik.peterpan;

public class PlaybackUtils {
    public static boolean isShuffle = false;
    // 0 off, 1 repeat all songs, 2 repeat the current song
    public static int repeatMode = 0;
    public static int clickCounter = 0;

    // 185000 -> "3:05", 3723000 -> "1:02:03"
    public String formatTime(long millis) {
        // Whole seconds only: the remainder is dropped, so 59999 ms gives "0:59".
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    // percentage of total played
    public int calculateProgress(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps the result exact: 1250 of 5000 gives 125000 / 5000 =
        // 25.
        return (int) (current * 100 / total);
    }
}
