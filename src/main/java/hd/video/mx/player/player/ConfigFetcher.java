/*
 * Asks the remote config service for the "videosplayer" config without blocking. On an HTTP 200
 * reply it stores the banner and interstitial ad unit ids in the preferences, where AdManager
 * reads them. Non-200 replies, network failures and malformed JSON are ignored or only logged, and
 * any ids stored earlier stay in place.
 */
package hd.video.mx.player.player;

import android.util.Log;

import com.google.gson.Gson;

import hd.video.mx.player.activity.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.EventLogger;
import unnamed.LogEvent;

public class ConfigFetcher {

    // Fetches the ad unit ids and stores them in the preferences.
    public void fetchAdConfig() {
        try {
            ApiClient.getClient().create(ApiService.class).getConfig("videosplayer").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    int statusCode = response.code();
                    if (response.isSuccessful() && statusCode == 200) {
                        try {
                            // The body arrives as a plain Object, so Gson turns it back into JSON
                            // text that org.json can read.
                            String bResponse = new Gson().toJson(response.body());

                            JSONObject json = new JSONObject(bResponse);

                            String dataInfo = json.getString("data");

                            // The "data" value is parsed again as its own JSON object to reach the
                            // Banner and Interstitial fields.
                            JSONObject obj = new JSONObject(dataInfo);

                            String bannerId = obj.getString("Banner");
                            String interstitialId = obj.getString("Interstitial");

                            // Both ids are read before either is saved. If "Interstitial" is
                            // missing, getString throws and the new banner id is not stored
                            // either.
                            PrefsHelper.saveString(MyApplication.getInstance(), "BANNER", bannerId);
                            PrefsHelper.saveString(MyApplication.getInstance(), "INTERSTITIAL", interstitialId);
                            EventLogger.getInstance().logEvent(new LogEvent().setCategory("B -->" + bannerId).setAction("B -->" + bannerId).setLabel("B -->" + bannerId));
                            EventLogger.getInstance().logEvent(new LogEvent().setCategory("F -->" + interstitialId).setAction("F -->" + interstitialId).setLabel("F -->" + interstitialId));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    Log.d("", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
