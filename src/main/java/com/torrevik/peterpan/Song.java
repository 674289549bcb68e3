/*
 * An immutable record of one song: its title, lyrics as HTML markup, and playback path.
 */
package com.torrevik.peterpan;

public class Song {
    public final String title;
    public final String lyrics;
    public final String path;

    public Song(String title, String lyrics, String path) {
        this.title = title;
        this.lyrics = lyrics;
        this.path = path;
    }
}
