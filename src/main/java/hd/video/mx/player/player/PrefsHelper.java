/*
 * Reads and writes strings in one private preferences file named PREF_PROFILE. saveString uses
 * commit, which writes synchronously before returning.
 */
package hd.video.mx.player.player;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static void saveString(Context context, String key, String value){
        getEditor(context).putString(key, value).commit();
    }
    /**
     * Returns defValue when the key is absent. AdManager passes "" here, so ad loading is skipped
     * until ids are saved.
     */
    public static String getString(Context context, String key, String defValue){
        return getPrefs(context).getString(key, defValue);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("PREF_PROFILE", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }
}
