package hd.video.mx.player.util;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders video maps by the number stored under key: "dsc" puts the largest (newest) first, any
 * other order the smallest.
 */
public class TimestampComparator implements Comparator<HashMap<String, String>> {

    private final String key;
    private final String order;

    public TimestampComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        // An absent key or a non-numeric value throws NumberFormatException.
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        // Long.compare returns only -1, 0 or 1, so the negation cannot overflow.
        return "dsc".equals(order) ? -result : result;
    }
}
