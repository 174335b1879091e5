package gr.valvorix.msa.goalmainapp.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Creates a fresh Retrofit each call. Relative paths resolve under Server/ only because the
     * base URL ends in a slash.
     */
    public static Retrofit getClient() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://integration.example/Server/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
