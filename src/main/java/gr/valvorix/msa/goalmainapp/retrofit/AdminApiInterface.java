/*
 * Declares two Retrofit calls to an admin service: one posts a batch of UI events for a user as a
 * JSON array, and the other fetches that user's abilities.
 */
package gr.valvorix.msa.goalmainapp.retrofit;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.AbilitiesResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.EventRequest;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdminApiInterface {
    //EVENTS
    @POST("api/event")
    Call<ResponseBody> postEvent(@Query("userId") String userId, @Body List<EventRequest> eventRequest);

    @GET("api/ability")
    Call<AbilitiesResponse> getAbilities(@Query("userId") String userId);
}
