/*
 * Shows the about screen, styled with the stored theme, with clickable links in its text, and
 * tells AdManager whenever the user leaves it with back.
 */
package hd.video.mx.player.activity;

import android.os.Bundle;
import android.support.v7.app.e;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import hd.video.mx.player.R;
import hd.video.mx.player.player.AdManager;
import hd.video.mx.player.util.ThemeManager;

public class AboutApp extends e {

    private ThemeManager themeManager;
    private TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        themeManager = new ThemeManager(this);
        themeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        aboutText = findViewById(R.id.aboutText);
        // Without this movement method, links in the text render but do not respond to taps.
        aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        setTitle("About App");
        if (g() != null)
            g().a(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        AdManager.onActivityBack(this);
    }
}
