package hd.video.mx.player.util;

import java.util.HashMap;

/**
 * Builds the map that stands for one video in the lists; every value is kept as a string.
 */
public class VideoInfoFactory {

    /**
     * Values go in as given, nulls included. "timestamp" must parse as a long for
     * TimestampComparator, and "path" is what the player opens.
     */
    public static HashMap<String, String> create(String albumName, String path, String timestamp, String date, String size) {
        HashMap<String, String> videoInfo = new HashMap<>();
        videoInfo.put("album_name", albumName);
        videoInfo.put("path", path);
        videoInfo.put("timestamp", timestamp);
        videoInfo.put("date", date);
        videoInfo.put("size", size);
        return videoInfo;
    }

    /**
     * The same map plus "duration". Maps from create have no such key.
     */
    public static HashMap<String, String> createVideoInfo(String albumName, String path, String timestamp, String date, String size, String duration) {
        HashMap<String, String> videoInfo = create(albumName, path, timestamp, date, size);
        videoInfo.put("duration", duration);
        return videoInfo;
    }
}
