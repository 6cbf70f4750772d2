package hd.video.mx.player.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import hd.video.mx.player.R;

/**
 * Keeps the theme chosen on ThemeSelector in the "theme" preferences and applies it to a screen
 * before its views are inflated.
 */
public class ThemeManager {

    /**
     * Stored choices run from 1 to 8 and map to indexes 0 to 7.
     */
    private static final int[] THEMES = {R.style.Theme1, R.style.Theme2, R.style.Theme3, R.style.Theme4,
            R.style.Theme5, R.style.Theme6, R.style.Theme7, R.style.Theme8};

    private final SharedPreferences prefs;

    public ThemeManager(Context context) {
        prefs = context.getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    /**
     * Leaves the manifest's theme in place while the default theme is on or no theme was picked.
     */
    public void applyTheme(Activity activity) {
        // Choice 3 applies THEMES[2]. A stored value outside 1 to 8 throws
        // ArrayIndexOutOfBoundsException.
        if (isThemeSelected())
            activity.setTheme(THEMES[getSelectedTheme() - 1]);
    }

    public boolean isThemeSelected() {
        // A fresh install has no default_theme, which reads as true, so no theme is applied.
        return !prefs.getBoolean("default_theme", true) && prefs.contains("selected_theme");
    }

    public void setDefaultThemeEnabled(boolean enabled) {
        // commit writes synchronously, so a screen opened right after reads the new value.
        prefs.edit().putBoolean("default_theme", enabled).commit();
    }

    public void setSelectedTheme(Integer themeId) {
        prefs.edit().putInt("selected_theme", themeId).commit();
    }

    public Integer getSelectedTheme() {
        return prefs.getInt("selected_theme", 1);
    }
}
