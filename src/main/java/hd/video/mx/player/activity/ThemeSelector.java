/*
 * Lets the user pick one of eight numbered themes or fall back to the default theme. Every choice
 * is written to ThemeManager and followed by recreate(), because the theme is only applied at the
 * top of onCreate. On creation the switch and check marks mirror ThemeManager: with no theme
 * selected the switch is on and all checks are hidden, otherwise the stored theme's check is
 * shown. Back, including the up arrow, always starts VideoFolders.
 */
package hd.video.mx.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import hd.video.mx.player.R;
import hd.video.mx.player.player.AdManager;
import hd.video.mx.player.util.ThemeManager;

public class ThemeSelector extends e {

    /**
     * Label n and the check ImageView with the same n belong to theme number n, from 1 to 8.
     */
    private TextView theme1Label;
    private TextView theme2Label;
    private TextView theme3Label;
    private TextView theme4Label;
    private TextView theme5Label;
    private TextView theme6Label;
    private TextView theme7Label;
    private TextView theme8Label;


    private Switch themeSwitch;

    private ThemeManager themeManager;

    private ImageView theme1Check;
    private ImageView theme2Check;
    private ImageView theme3Check;
    private ImageView theme4Check;
    private ImageView theme5Check;
    private ImageView theme6Check;
    private ImageView theme7Check;
    private ImageView theme8Check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and inflation, which is why each change below needs
        // recreate() to become visible.
        themeManager = new ThemeManager(this);
        themeManager.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_selector);
        theme1Label = findViewById(R.id.theme1Label);
        theme2Label = findViewById(R.id.theme2Label);
        theme3Label = findViewById(R.id.theme3Label);
        theme4Label = findViewById(R.id.theme4Label);
        theme5Label = findViewById(R.id.theme5Label);
        theme6Label = findViewById(R.id.theme6Label);
        theme7Label = findViewById(R.id.theme7Label);
        theme8Label = findViewById(R.id.theme8Label);

        theme1Check = findViewById(R.id.theme1Check);
        theme2Check = findViewById(R.id.theme2Check);
        theme3Check = findViewById(R.id.theme3Check);
        theme4Check = findViewById(R.id.theme4Check);
        theme5Check = findViewById(R.id.theme5Check);
        theme6Check = findViewById(R.id.theme6Check);
        theme7Check = findViewById(R.id.theme7Check);
        theme8Check = findViewById(R.id.theme8Check);
        themeSwitch = findViewById(R.id.themeSwitch);

        // The initial state is set before the listener is attached, so this setChecked call does
        // not fire onCheckedChanged and trigger another recreate().
        if (!themeManager.isThemeSelected()){
            themeSwitch.setChecked(true);
            hideAllChecks();
        } else {
            themeSwitch.setChecked(false);
            showSelectedCheck();
        }
        themeSwitch.setOnCheckedChangeListener(new ThemeSwitchListener());

        setupThemeOption(theme1Label, theme1Check, 1);
        setupThemeOption(theme2Label, theme2Check, 2);
        setupThemeOption(theme3Label, theme3Check, 3);
        setupThemeOption(theme4Label, theme4Check, 4);
        setupThemeOption(theme5Label, theme5Check, 5);
        setupThemeOption(theme6Label, theme6Check, 6);
        setupThemeOption(theme7Label, theme7Check, 7);
        setupThemeOption(theme8Label, theme8Check, 8);

        setTitle("Themes");
        if (g() != null)
            g().a(true);


    }

    /**
     * Both branches store the switch state as the default-theme flag and restart the activity;
     * switching on means the default theme is used.
     */
    class ThemeSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                themeManager.setDefaultThemeEnabled(true);
                recreate();
            } else {
                themeManager.setDefaultThemeEnabled(false);
                recreate();
            }
        }
    }

    /**
     * If the switch was on, unchecking it inside the click handler also fires ThemeSwitchListener,
     * which stores false and calls recreate(); the rest of this handler still runs after that
     * call, so the selected theme id is stored too.
     */
    public void setupThemeOption(TextView label, final ImageView check, final Integer themeId){
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllChecks();
                check.setVisibility(View.VISIBLE);
                themeSwitch.setChecked(false);
                themeManager.setDefaultThemeEnabled(false);
                themeManager.setSelectedTheme(themeId);
                recreate();
            }
        });

    }

    /**
     * GONE rather than INVISIBLE, so hidden checks take no layout space.
     */
    public void hideAllChecks(){
        theme1Check.setVisibility(View.GONE);
        theme2Check.setVisibility(View.GONE);
        theme3Check.setVisibility(View.GONE);
        theme4Check.setVisibility(View.GONE);
        theme5Check.setVisibility(View.GONE);
        theme6Check.setVisibility(View.GONE);
        theme7Check.setVisibility(View.GONE);
        theme8Check.setVisibility(View.GONE);

    }

    /**
     * Any stored value outside 1 to 7 falls to the last branch, e.g. 0 or 9 shows theme8Check.
     */
    public void showSelectedCheck(){

        if (themeManager.getSelectedTheme() == 1){
            theme1Check.setVisibility(View.VISIBLE);
        } else if (themeManager.getSelectedTheme() == 2){
            theme2Check.setVisibility(View.VISIBLE);
        }else if (themeManager.getSelectedTheme() == 3){
            theme3Check.setVisibility(View.VISIBLE);
        }else if (themeManager.getSelectedTheme() == 4){
            theme4Check.setVisibility(View.VISIBLE);
        }else if (themeManager.getSelectedTheme() == 5){
            theme5Check.setVisibility(View.VISIBLE);
        }else if (themeManager.getSelectedTheme() == 6){
            theme6Check.setVisibility(View.VISIBLE);
        }else if (themeManager.getSelectedTheme() == 7){
            theme7Check.setVisibility(View.VISIBLE);
        }else {
            theme8Check.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow reuses the back logic so it also lands on VideoFolders; the super call
            // below still runs afterwards.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // VideoFolders is started explicitly and this activity finished, so back always leads to
        // the folder list, then AdManager is told about the return.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), VideoFolders.class));
        finish();
        AdManager.onActivityBack(this);
    }

}
