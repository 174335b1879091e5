/*
 * Each call builds a new Retrofit instance for the activity-management service, with Gson JSON
 * conversion and a base URL that ApiClient.baseUrl may move to another server.
 */
package gr.valvorix.msa.goalmainapp.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityManagementApiClient {

    public static Retrofit getClient() {

        return new Retrofit.Builder()
                .baseUrl(ApiClient.baseUrl("http://activity.example:8089/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
