// Stand-in for the HTTP client library's callback, called on the main thread.
package unnamed;

public interface ApiCallback {
    void onResponse(ApiCall call, ApiResponse response);

    void onFailure(ApiCall call, Throwable throwable);
}
