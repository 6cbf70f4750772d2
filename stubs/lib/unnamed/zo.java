// Stand-in for the crash-report service's entry point (obfuscated zo): starts each kit, and the
// kits of a kit group, once per application, and logs it under the tag zo. Nothing is reported.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class zo {

    private static Context application;
    private static final Set<String> started = new HashSet<>();

    public static synchronized void a(Context context, zu... kits) {
        if (context.getApplicationContext() != application) {
            application = context.getApplicationContext();
            started.clear();
        }
        for (zu kit : kits) {
            if (started.add(kit.b())) {
                Log.i("zo", "Initializing " + kit.b() + " [Version: " + kit.a() + "]");
                kit.e();
            }
            if (kit instanceof zv)
                a(context, ((zv) kit).c().toArray(new zu[0]));
        }
    }
}
