// Stand-in for the multidex library (obfuscated bc): this runtime loads every class itself, so
// there is nothing to install.
package unnamed;

import android.content.Context;
import android.util.Log;

public class bc {
    public static void a(Context context) {
        Log.i("bc", "multidex: nothing to install on this runtime");
    }
}
