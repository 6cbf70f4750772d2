/*
 * Robolectric checks of ThemeSelector and AboutApp. Picking the third theme ticks it, turns the
 * default switch off, and recolours both that screen and a VideoFolders started afterwards.
 * Switching the default back on removes the tick and restores action_bar_color. Back from
 * ThemeSelector starts VideoFolders and finishes, and the about text's first link starts an
 * ACTION_VIEW intent for its URL.
 */
package hd.video.mx.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import hd.video.mx.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemesAndAboutTest {

    /**
     * Resolves colorPrimary through the activity's current theme, so it reflects whichever theme
     * was set before inflation.
     */
    private static int barColour(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void pickedThemeIsTickedAndAppliedUntilTheDefaultIsSwitchedOn() {
        // With no saved preferences the default switch starts checked.
        ActivityController<ThemeSelector> controller = Robolectric.buildActivity(ThemeSelector.class).setup();
        assertTrue(((Switch) controller.get().findViewById(R.id.themeSwitch)).isChecked());

        controller.get().findViewById(R.id.theme3Label).performClick();
        // Idling runs the work posted by the pick. get() is read again so that a recreated
        // instance, if any, is the one checked.
        shadowOf(Looper.getMainLooper()).idle();
        ThemeSelector themed = controller.get();
        assertEquals(View.VISIBLE, themed.findViewById(R.id.theme3Check).getVisibility());
        assertFalse(((Switch) themed.findViewById(R.id.themeSwitch)).isChecked());
        assertEquals(themed.getColor(R.color.theme3), barColour(themed));
        // A new VideoFolders picks up the same saved theme through ThemeManager before it
        // inflates.
        assertEquals(themed.getColor(R.color.theme3), barColour(Robolectric.setupActivity(VideoFolders.class)));

        ((Switch) themed.findViewById(R.id.themeSwitch)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ThemeSelector plain = controller.get();
        assertEquals(View.GONE, plain.findViewById(R.id.theme3Check).getVisibility());
        // With the default on, ThemeManager leaves the manifest theme in place, whose bar colour
        // is action_bar_color.
        assertEquals(plain.getColor(R.color.action_bar_color), barColour(plain));
    }

    @Test
    public void backFromThemesOpensTheFolders() {
        ThemeSelector activity = Robolectric.setupActivity(ThemeSelector.class);
        // Back must both start VideoFolders and finish this screen.
        activity.onBackPressed();
        assertEquals(VideoFolders.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutTextLinkOpens() {
        AboutApp activity = Robolectric.setupActivity(AboutApp.class);
        TextView about = activity.findViewById(R.id.aboutText);
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
        // Only the first URLSpan is used, so the text has to contain at least one link.
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
        // The span's own onClick is called, without a touch, and it must start a view intent for
        // its URL.
        links[0].onClick(about);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(links[0].getURL(), opened.getDataString());
    }
}
