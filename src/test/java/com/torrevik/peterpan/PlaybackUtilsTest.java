/*
 * Checks PlaybackUtils' two helpers directly on the JVM, without Robolectric, at the values where
 * their format and guard change.
 */
package com.torrevik.peterpan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaybackUtilsTest {
    private final PlaybackUtils utils = new PlaybackUtils();

    @Test
    public void formatTimeShowsMinutesAndHoursOnlyWhenNeeded() {
        assertEquals("0:00", utils.formatTime(0));
        assertEquals("0:59", utils.formatTime(59999));
        assertEquals("3:05", utils.formatTime(185000));
        // 3599000 ms is one second under an hour, the last value in minutes-only form; 3600 s
        // switches to hours, minutes and seconds.
        assertEquals("59:59", utils.formatTime(3599000));
        assertEquals("1:02:03", utils.formatTime(3723000));
    }

    @Test
    public void calculateProgressIsThePercentagePlayed() {
        // A zero total takes the guard and returns 0 instead of dividing by zero.
        assertEquals(0, utils.calculateProgress(1000, 0));
        assertEquals(0, utils.calculateProgress(0, 5000));
        assertEquals(25, utils.calculateProgress(1250, 5000));
        // A song played to its end gives exactly 100.
        assertEquals(100, utils.calculateProgress(5000, 5000));
    }
}
