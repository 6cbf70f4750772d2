package unnamed;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The config server's Retrofit client, answering on the main thread. The base URL is the system
 * property api.base.url, which defaults to this machine: http://127.0.0.1:8080/
 */
public class ApiClient {

    public static Retrofit getClient() {
        // Callbacks are posted to the main looper, so they may touch views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
