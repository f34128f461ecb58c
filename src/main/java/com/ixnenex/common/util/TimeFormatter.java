/*
 * Turns millisecond durations into MM:SS, or H:MM:SS when there is at least one hour. It uses a
 * single StringBuilder and Formatter owned by a lazily created singleton.
 */
package com.ixnenex.common.util;

import java.util.Formatter;
import java.util.Locale;

public class TimeFormatter {

    private StringBuilder builder;
    private Formatter formatter;

    private static class InstanceHolder {
        private static final TimeFormatter instance = new TimeFormatter();
    }

    public static final TimeFormatter getInstance() {
        return InstanceHolder.instance;
    }

    private TimeFormatter() {
        this.builder = new StringBuilder();
        this.formatter = new Formatter(builder, Locale.getDefault());
    }

    /**
     * Joins two durations with a slash: 65000 and 3725000 give "01:05/1:02:05".
     */
    public String formatProgress(int position, int duration) {
        return new StringBuilder().append(TimeFormatter.getInstance().formatDuration(
                position)).append("/").append(TimeFormatter.getInstance().formatDuration(
                        duration)).toString();
    }

    public String formatDuration(long timeMs) {
        // The sub-second remainder is truncated, so 59999 ms shows as 00:59. Hours are not
        // wrapped, so 100 hours prints as 100:00:00.
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared buffer must be cleared first, otherwise the Formatter would append to the
        // previous result.
        builder.setLength(0);

        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();

    }

}
