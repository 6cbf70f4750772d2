// Stand-in for the HTTP client library's entry point. The base URL is the system property
// api.base.url, which defaults to this machine: http://127.0.0.1:8080/
package unnamed;

public class ApiClient {

    private final String baseUrl;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static ApiClient getClient() {
        return new ApiClient(System.getProperty("api.base.url", "http://127.0.0.1:8080/"));
    }

    public <T> T create(Class<T> service) {
        return service.cast(new ApiService(baseUrl));
    }
}
