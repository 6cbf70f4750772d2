// Stand-in for the analytics service: an event is written to the log, under the tag EventLogger.
package unnamed;

import android.util.Log;

public class EventLogger {

    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(LogEvent event) {
        Log.i("EventLogger", event.category + " | " + event.action + " | " + event.label);
    }
}
