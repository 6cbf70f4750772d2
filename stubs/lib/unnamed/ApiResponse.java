// Stand-in for the HTTP client library's response: the status and the parsed body (null unless
// the status is 2xx).
package unnamed;

public class ApiResponse {

    private final int code;
    private final Object body;

    ApiResponse(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Object body() {
        return body;
    }
}
