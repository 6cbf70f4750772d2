// Stand-in for the HTTP client library's service: the config call, GET <base>config?app=<app>.
package unnamed;

import android.net.Uri;

public class ApiService {

    private final String baseUrl;

    ApiService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ApiCall getConfig(String app) {
        return new ApiCall(baseUrl + "config?app=" + Uri.encode(app));
    }
}
