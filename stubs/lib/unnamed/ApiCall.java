// Stand-in for the HTTP client library's call: enqueue runs the GET on a background thread and
// answers on the main thread, with the response (a 2xx body parsed by Gson) or the failure.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ApiCall {

    private final String url;

    ApiCall(String url) {
        this.url = url;
    }

    public void enqueue(final ApiCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    Object body = null;
                    if (code >= 200 && code < 300) {
                        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                            body = new Gson().fromJson(reader, Object.class);
                        }
                    }
                    connection.disconnect();
                    final ApiResponse response = new ApiResponse(code, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(ApiCall.this, response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ApiCall.this, e);
                        }
                    });
                }
            }
        }).start();
    }
}
