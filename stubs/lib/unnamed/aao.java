// Stand-in for the crash-report service's settings (obfuscated aao): b() is the data collection
// switch, the preference "collection_enabled", on unless set off.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class aao {

    private final SharedPreferences prefs;

    private aao(Context context) {
        prefs = context.getSharedPreferences("crash_report", Context.MODE_PRIVATE);
    }

    public static aao a(Context context) {
        return new aao(context);
    }

    public boolean b() {
        return prefs.getBoolean("collection_enabled", true);
    }
}
