package gr.valvorix.msa.goalmainapp.retrofit;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Creates a fresh Retrofit each call. Relative paths resolve under Server/ only because the
     * base URL ends in a slash.
     */
    public static Retrofit getClient() {

        return new Retrofit.Builder()
                .baseUrl(baseUrl("https://integration.example/Server/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The given default URL, or, when the "goal.server" setting names another server (such as
     * http://127.0.0.1:8080), the same path on that server.
     */
    public static String baseUrl(String defaultUrl) {
        String server = System.getProperty("goal.server");
        if (server == null) {
            return defaultUrl;
        }
        HttpUrl to = HttpUrl.parse(server);
        return HttpUrl.parse(defaultUrl).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port())
                .build().toString();
    }
}
