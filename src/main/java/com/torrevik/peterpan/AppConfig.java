/*
 * Holds the app's shared settings as mutable static fields: the two ad unit ids, how many counted
 * clicks pass between interstitials, the privacy page address and the song list. Both screens
 * index the song list by the same position, and it is an ArrayList, so tests can add a song and
 * remove it again.
 */
package com.torrevik.peterpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppConfig {
    public static String interstitialAdId = "interstitial-placeholder";
    public static String adUnitId = "banner-placeholder";
    /**
     * The tests expect an interstitial on every fifth counted click with this value, and the click
     * counter back at 0 after it shows.
     */
    public static int adInterval = 5;
    public static String privacyUrl = "https://example.com/privacy";

    // path: an asset file name, or an http(s) URL to stream
    public static List<Song> songs = new ArrayList<>(Arrays.asList(
            new Song("Morning Harbour",
                    "<b>Verse 1</b><br>Boats wake up before the sun,<br>ropes untied, the day begun.",
                    "song1.mp3"),
            new Song("Paper Lanterns",
                    "<b>Verse 1</b><br>We lit a hundred paper lights<br>and let them drift on quiet nights.",
                    "song2.mp3"),
            new Song("Long Road Home",
                    "<b>Verse 1</b><br>Mile by mile the hills roll by,<br>home is where the swallows fly.",
                    "song3.mp3")));
}
