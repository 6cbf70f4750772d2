/*
 * Loads ads using unit ids that ConfigFetcher stores in the preferences under the keys
 * INTERSTITIAL and BANNER. All state is static, so every screen shares it. interstitialState goes
 * from "load" to "inprogress" when a request starts. It returns to "load" when the load fails, the
 * ad closes or setup throws, so only one interstitial request runs at a time. Each loadBanner call
 * builds a new view, adds it to the given container, and shows or hides the container depending on
 * how the load ends.
 */
package hd.video.mx.player.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.h;

public class AdManager {

    public static int layoutMode = 0;
    public static boolean adsEnabled = true;

    public static com.google.android.gms.ads.c bannerRequest;

    public static h interstitialAd;
    /**
     * Either "load", meaning a new interstitial request may start, or "inprogress", meaning one is
     * pending. Only the exact text "load" lets loadInterstitial go on.
     */
    public static String interstitialState = "load";
    public static boolean interstitialShown = false;

    public static boolean bannerShown = false;

    /**
     * Called when the user leaves a screen: asks for an interstitial, which shows itself once
     * loaded.
     */
    public static void onActivityBack(Context context) {
        loadInterstitial(context);
    }

    public static void loadInterstitial(final Context context) {

        try {
            if (interstitialState.equals("load")) {
                // Set before any setup, so a second call made while this request is pending does
                // nothing.
                interstitialState = "inprogress";

                String googlekey = PrefsHelper.getString(context, "INTERSTITIAL", "");
                // An empty id is the default until ConfigFetcher has stored one, and it means no
                // request is built.
                if (!googlekey.isEmpty()) {
                    Log.d("GoogleAds", "googlekey - " + googlekey);

                    interstitialAd = new h(context);
                    interstitialAd.a(googlekey);
                    interstitialAd.a(new com.google.android.gms.ads.a() {
                        @Override
                        public void a() {
                            interstitialAd.a();
                            Log.d("GoogleAds", "onAdLoaded");
                        }

                        @Override
                        public void a(int errorCode) {
                            Log.d("GoogleAds", "onAdFailedToLoad  " + errorCode);
                            // Returning to "load" lets the next screen exit try again.
                            interstitialState = "load";
                            // The ad holds the screen that asked for it: let both go.
                            interstitialAd = null;
                        }

                        @Override
                        public void b() {
                            Log.d("GoogleAds", "onAdOpened");
                        }

                        @Override
                        public void d() {
                            Log.d("GoogleAds", "onAdLeftApplication");
                        }

                        @Override
                        public void c() {
                            Log.d("GoogleAds", "onAdClosed");
                            // Reset after close, so the next call builds a new request.
                            interstitialState = "load";
                            interstitialAd = null;
                        }
                    });

                    interstitialAd.a(new com.google.android.gms.ads.c.a().a());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Without this reset, a failure during setup would leave the state at "inprogress" and
            // block every later request.
            interstitialState = "load";
        }
    }


    public static void loadBanner(final Context context, final RelativeLayout container) {
        try {
            if (PrefsHelper.getString(context, "BANNER", "") != null) {
                String adUnitId = PrefsHelper.getString(context, "BANNER", "");
                if (!adUnitId.isEmpty()) {
                    // The same request object from AdRequestHolder is reused for every banner and
                    // is also kept in the static bannerRequest.
                    bannerRequest = AdRequestHolder.getInstance().getAdRequest();

                    // Held by its container alone, so a closed screen's views are not kept.
                    com.google.android.gms.ads.e bannerView = new com.google.android.gms.ads.e(context);
                    bannerView.setAdSize(com.google.android.gms.ads.d.a);
                    bannerView.setAdUnitId(adUnitId);
                    bannerView.a(bannerRequest);

                    container.addView(bannerView);

                    bannerView.setAdListener(new com.google.android.gms.ads.a() {
                        @Override
                        public void b() {
                            super.b();
                        }

                        @Override
                        public void a(int errorCode) {
                            super.a(errorCode);
                            // A failed load hides the whole container so no empty slot stays on
                            // screen, and a later successful load makes it visible again.
                            container.setVisibility(View.GONE);
                            Log.e("error", "" + errorCode);
                        }

                        @Override
                        public void a() {
                            super.a();
                            container.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
