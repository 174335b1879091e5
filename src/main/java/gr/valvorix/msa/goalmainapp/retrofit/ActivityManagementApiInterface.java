/*
 * Declares the Retrofit calls to the activity-management service that read task progress for one
 * task, for one user or for all tasks, and that delete progress for a batch of task ids.
 */
package gr.valvorix.msa.goalmainapp.retrofit;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskProgressDeleteResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskWithProgress;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ActivityManagementApiInterface {

    @GET("task/find/{taskId}")
    Call<TaskWithProgress> getTaskProgress(@Path("taskId") String taskId);

    @GET("task/list")
    Call<List<TaskWithProgress>> listTasksProgress();

    @GET("task/get/{userId}")
    Call<List<TaskWithProgress>> getTasksOfUserProgress(@Path("userId") String userId);

    /**
     * Retrofit repeats a List query parameter once per element, so two ids a and b give
     * taskIds=a&taskIds=b.
     */
    @DELETE("task/delete")
    Call<TaskProgressDeleteResponse> deleteTaskProgress(@Query("taskIds") List<String> taskIds);
}
