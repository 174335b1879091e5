/*
 * Declares the Retrofit calls to the main server for session setup, user management, activity
 * data, coins, goals, user search and tasks. Only the three calls that create a user or a session
 * leave out the GoalSessionId header, and every other call sends the session id there. Request
 * objects go out as JSON through the Gson converter that ApiClient adds, and typed replies come
 * back the same way. Ids and date-time ranges are plain query strings that Retrofit URL-encodes.
 */
package gr.valvorix.msa.goalmainapp.retrofit;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GetActivityResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalApplicationResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.ReportActivityRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionDetailsResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SuccessResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserListResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserLoginRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    //SESSION
    @POST("User/Create")
    Call<SessionCreateUserLoginResponse> registerUser(@Body UserCreateRequest user);

    @POST("Session/Create")
    Call<SessionCreateResponse> createSession(@Body SessionCreateRequest request);

    @POST("Session/CreateUserLogin")
    Call<SessionCreateUserLoginResponse> createSessionUserLogin(@Body SessionCreateUserLoginRequest request);

    /**
     * Retrofit omits a header whose value is null, so a null session id sends the request with no
     * GoalSessionId at all.
     */
    @GET("Session/Details")
    Call<SessionDetailsResponse> detailsForSession(@Header("GoalSessionId") String goalSessionId);

    // User Management
    @GET("User/Details")
    Call<UserCreateResponse> detailsUser(@Header("GoalSessionId") String goalSessionId);

    @POST("User/Login")
    Call<UserCreateResponse> loginUser(@Header("GoalSessionId") String goalSessionId,
                                       @Body UserLoginRequest request);

    @POST("User/Logout")
    Call<SuccessResponse> logoutUser(@Header("GoalSessionId") String goalSessionId);

    /**
     * The body is a UserCreateResponse, the type that detailsUser and loginUser return, so a
     * fetched user object can be changed and posted back as it is.
     */
    @POST("User/Update")
    Call<UserCreateResponse> updateUser(@Header("GoalSessionId") String goalSessionId, @Body UserCreateResponse user);

    /**
     * The target user goes in the UserId query and the new credentials go in the body, using the
     * same UserLoginRequest type that loginUser sends.
     */
    @POST("User/ChangeLoginCredentials")
    Call<UserCreateResponse> changeLoginCredentials(@Header("GoalSessionId") String goalSessionId,
                                                    @Query("UserId") String UserId,
                                                    @Body UserLoginRequest request);
    // User Data Connector
    @POST("User/ReportActivityMetadata")
    Call<SuccessResponse> reportUserActivityMetadata(@Header("GoalSessionId") String goalSessionId,
                                                         @Body List<ReportActivityRequest> activity);
    @GET("User/ActivityMetadata")
    Call<List<GetActivityResponse>> userActivityMetadata(@Header("GoalSessionId") String goalSessionId,
                                             @Query("UserId") String UserId,
                                             @Query("SinceDateTime") String SinceDateTime,
                                             @Query("UntilDateTime") String UntilDateTime,
                                             @Query("Type") String Type);

    /**
     * Two overloads share this path and differ only in their parameter count. This one sends
     * UserId, both range ends and AggregationType, while the one below sends only SinceDateTime
     * and ActivityType.
     */
    @GET("User/AggregatedActivities")
    Call<List<AggregationResponse>> userAggregatedActivities(@Header("GoalSessionId") String goalSessionId,
                                                       @Query("UserId") String UserId,
                                                     @Query("SinceDateTime") String SinceDateTime,
                                                     @Query("UntilDateTime") String UntilDateTime,
                                                     @Query("AggregationType") String AggregationType);
    @GET("User/AggregatedActivities")
    Call<List<AggregationResponse>> userAggregatedActivities(@Header("GoalSessionId") String goalSessionId,
                                             @Query("SinceDateTime") String SinceDateTime,
                                             @Query("ActivityType") String ActivityType);

    @GET("Application/List")
    Call<List<GoalApplicationResponse>> applicationsList(@Header("GoalSessionId") String goalSessionId);

    @GET("User/CoinTransactions")
    Call<List<CoinTransactionsResponse>> coinTransactions(@Header("GoalSessionId") String goalSessionId,
                                             @Query("SinceDateTime") String SinceDateTime,
                                             @Query("UntilDateTime") String UntilDateTime);

    /**
     * One CoinTransactionsRequest body yields a single CoinTransactionsResponse, the same element
     * type that coinTransactions returns in its list.
     */
    @POST("User/CreateCoinTransaction")
    Call<CoinTransactionsResponse> createCoinTransaction(@Header("GoalSessionId") String goalSessionId,
                                                @Body CoinTransactionsRequest coins);

    @GET("User/Goals")
    Call<List<GoalResponse>> userGoals(@Header("GoalSessionId") String goalSessionId,
                                                         @Query("UserId") String UserId,
                                                         @Query("SinceDateTime") String SinceDateTime,
                                                         @Query("UntilDateTime") String UntilDateTime);

    /**
     * The int is written as its decimal text, e.g. 1 gives ExactMatches=1.
     */
    @GET("User/List")
    Call<List<UserListResponse>> userList(@Header("GoalSessionId") String goalSessionId,
                                         @Query("SearchTerm") String SearchTerm,
                                         @Query("ExactMatches") int ExactMatches);
    /**
     * Returns one UserListResponse, the same element type that userList returns for a search.
     */
    @GET("User/Profile")
    Call<UserListResponse> userProfile(@Header("GoalSessionId") String goalSessionId,
                                          @Query("UserId") String UserId);
    // Tasks
    @POST("Tasks/Create")
    Call<TaskResponse> createTask(@Header("GoalSessionId") String goalSessionId, @Body TaskCreateRequest task);
    @GET("Tasks/ListAvailable")
    Call<List<TaskResponse>> tasksListInvited(@Header("GoalSessionId") String goalSessionId);

    /**
     * ShowExpired is a primitive int, so unlike the String filters it can never be null and is
     * always sent, even when both range strings are null and dropped.
     */
    @GET("Tasks/ListCreated")
    Call<List<TaskResponse>> tasksListCreated(@Header("GoalSessionId") String goalSessionId,
                                            @Query("ShowExpired") int ShowExpired,
                                            @Query("FromDateTime") String FromDateTime,
                                            @Query("UntilDateTime") String UntilDateTime);

    @GET("Tasks/ListSubscribed")
    Call<List<TaskResponse>> tasksListSubscribed(@Header("GoalSessionId") String goalSessionId,
                                           @Query("ShowExpired") int ShowExpired,
                                           @Query("FromDateTime") String FromDateTime,
                                           @Query("UntilDateTime") String UntilDateTime);

    @POST("Tasks/Subscribe")
    Call<TaskResponse> subscribeToTask(@Header("GoalSessionId") String goalSessionId,
                                       @Query("TaskId") String TaskId);

    /**
     * The task goes in the TaskId query and the winners go in the body as a JSON array of ids, so
     * two winners a and b are sent as ["a","b"].
     */
    @POST("Tasks/DeclareWinners")
    Call<TaskResponse> declareTaskWinners(@Header("GoalSessionId") String goalSessionId,
                                          @Query("TaskId") String TaskId,
                                          @Body List<String> winnersIds);

    /**
     * Unlike the other task calls, the reply here is typed as a plain String rather than a
     * TaskResponse.
     */
    @POST("Tasks/Delete")
    Call<String> deleteTask(@Header("GoalSessionId") String goalSessionId,
                            @Query("TaskId") String TaskId);
}
