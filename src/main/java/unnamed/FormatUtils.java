package unnamed;

import java.util.Locale;

/**
 * Texts for durations and sizes shown in the video rows and the about dialog.
 */
public class FormatUtils {

    /** Row clock: 01:23 under an hour, 1:02:03 from an hour on. */
    public static String formatDuration(long millis) {
        // Integer division drops the milliseconds: 3_725_000 gives 3725 s, shown as 1:02:05, and
        // 95_000 gives 01:35.
        long seconds = millis / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** About dialog: hours, minutes and seconds spelt out. */
    public static String formatDetailedDuration(long millis) {
        long seconds = millis / 1000;
        // Hours are not capped: 3725 s reads "1 hours 2 minutes 5 seconds".
        return String.format(Locale.US, "%d hours %d minutes %d seconds", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatFileSize(long bytes) {
        // Units step by 1024: 60_000 bytes is 58.6 KB.
        if (bytes < 1024 * 1024)
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        if (bytes < 1024 * 1024 * 1024)
            return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024));
        return String.format(Locale.US, "%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }
}
