package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The config server's calls: GET <base>config?app=<app>. */
public interface ApiService {

    /**
     * The body is untyped: Gson yields maps, lists, strings, numbers or booleans.
     */
    @GET("config")
    Call<Object> getConfig(@Query("app") String app);
}
