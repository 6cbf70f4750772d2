/*
 * Robolectric checks that the ad views follow the unit ids stored through PrefsHelper. banners()
 * builds a VideosGridView, hides its root, runs the main looper, counts the root's children of
 * type e, and checks that the root is visible exactly when at least one was added. The
 * interstitial test checks that AdManager.loadInterstitial keeps one ad while a load is pending,
 * and makes a new one once the state is back to "load".
 */
package hd.video.mx.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import hd.video.mx.player.player.AdManager;
import hd.video.mx.player.player.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAdState() {
        // interstitialState is static and outlives each test, so every test starts from "load".
        AdManager.interstitialState = "load";
    }

    private int banners() {
        RelativeLayout root = Robolectric.buildActivity(VideosGridView.class, new Intent(app, VideosGridView.class))
                .create().get().rootLayout;
        // Forced to GONE so that the check below shows whether the activity made the root visible
        // again.
        root.setVisibility(View.GONE);
        // Runs the work posted on the main thread before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int banners = 0;
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof com.google.android.gms.ads.e)
                banners++;
        assertEquals(banners > 0 ? View.VISIBLE : View.GONE, root.getVisibility());
        return banners;
    }

    @Test
    public void bannerJoinsTheFolderScreenOnlyWithAStoredId() {
        assertEquals(0, banners());
        // The stored id persists within the test, so the second build sees it and adds one child.
        PrefsHelper.saveString(app, "BANNER", "banner-unit");
        assertEquals(1, banners());
    }

    @Test
    public void interstitialLoadsOnceUntilShownAndClosed() {
        PrefsHelper.saveString(app, "INTERSTITIAL", "interstitial-unit");
        AdManager.loadInterstitial(app);
        com.google.android.gms.ads.h first = AdManager.interstitialAd;
        // A second call while the first load is pending must keep the same ad object.
        AdManager.loadInterstitial(app);
        assertSame(first, AdManager.interstitialAd);

        // Running the looper lets the load's callbacks complete, which returns the state to "load"
        // and allows a fresh ad.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("load", AdManager.interstitialState);
        AdManager.loadInterstitial(app);
        assertNotSame(first, AdManager.interstitialAd);
    }
}
