package gr.valvorix.msa.goalmainapp;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.MyObjectBox;
import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.entities.PublicUser_;
import gr.valvorix.msa.goalmainapp.entities.Session;
import gr.valvorix.msa.goalmainapp.entities.SyncInfo;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.TaskProgress;
import gr.valvorix.msa.goalmainapp.entities.TaskProgress_;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.eventbus.ActivityReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.AggregationReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.ApplicationScoresReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.ApplicationsListEvent;
import gr.valvorix.msa.goalmainapp.eventbus.CoinTransactionsReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.GoalsReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.SessionEvent;
import gr.valvorix.msa.goalmainapp.eventbus.TasksListEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserListEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserProfileEvent;
import gr.valvorix.msa.goalmainapp.retrofit.ActivityManagementApiClient;
import gr.valvorix.msa.goalmainapp.retrofit.ActivityManagementApiInterface;
import gr.valvorix.msa.goalmainapp.retrofit.AdminApiInterface;
import gr.valvorix.msa.goalmainapp.retrofit.ApiClient;
import gr.valvorix.msa.goalmainapp.retrofit.ApiInterface;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.AggregationResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.EventRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GetActivityResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalApplicationResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskWithProgress;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserCreateResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserListResponse;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserLoginRequest;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the one ObjectBox store of the app, the state that the screens and the
 * sensing service share in memory, and the calls to the servers.
 */
public class GoalApp extends Application {

    private static final String TAG = "GoalApp";

    private BoxStore boxStore;

    // Sensor state, reported by SensingService
    private boolean useAndroidStepCounter;
    private boolean androidStepCounterAvailable;
    private boolean pressureAvailable;
    private boolean foregroundMeasurementService;
    // True while ActivityActivity is on screen; only it listens to MeasurementEvents
    private boolean activityActivityResumed;

    // The users invited to the task being created
    private List<PublicUser> taskInvitees = new ArrayList<>();

    // The batch that SendActivityMetadataAsyncTask is uploading
    private List<Measurement> measurementsToTransmit = new ArrayList<>();
    private List<VitalSign> vitalsToTransmit = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        boxStore = MyObjectBox.builder().androidContext(this).build();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public Box<AggregatedMeasurement> getAggregatedMeasurementBox() {
        return boxStore.boxFor(AggregatedMeasurement.class);
    }

    public Box<AggregatedVital> getAggregatedVitalBox() {
        return boxStore.boxFor(AggregatedVital.class);
    }

    public Box<CardPositions> getCardPositionsBox() {
        return boxStore.boxFor(CardPositions.class);
    }

    public Box<CoinTransaction> getCoinTransactionBox() {
        return boxStore.boxFor(CoinTransaction.class);
    }

    public Box<GameScore> getGameScoreBox() {
        return boxStore.boxFor(GameScore.class);
    }

    public Box<Goal> getGoalBox() {
        return boxStore.boxFor(Goal.class);
    }

    public Box<GoalApplication> getGoalApplicationsBox() {
        return boxStore.boxFor(GoalApplication.class);
    }

    public Box<Measurement> getMeasurementBox() {
        return boxStore.boxFor(Measurement.class);
    }

    public Box<ModelledActivity> getModelledActivityBox() {
        return boxStore.boxFor(ModelledActivity.class);
    }

    public Box<PublicUser> getPublicUserBox() {
        return boxStore.boxFor(PublicUser.class);
    }

    public Box<Task> getTaskBox() {
        return boxStore.boxFor(Task.class);
    }

    public Box<TaskProgress> getTaskProgressBox() {
        return boxStore.boxFor(TaskProgress.class);
    }

    public Box<TimePoint> getTimePointBox() {
        return boxStore.boxFor(TimePoint.class);
    }

    public Box<UiEvent> getUiEventBox() {
        return boxStore.boxFor(UiEvent.class);
    }

    public Box<VitalSign> getVitalSignBox() {
        return boxStore.boxFor(VitalSign.class);
    }

    /**
     * This app's own account at the server, with which it opens its sessions.
     */
    public String getApplicationId() {
        return getString(R.string.application_id);
    }

    public String getApplicationToken() {
        return getString(R.string.application_token);
    }

    /**
     * The user stored on this device, or null when nobody has registered or logged in.
     */
    public User getLoggedInUser() {
        return boxStore.boxFor(User.class).query().build().findFirst();
    }

    /**
     * The stored session, or null before the first one is created.
     */
    public Session getSession() {
        return boxStore.boxFor(Session.class).query().build().findFirst();
    }

    /**
     * The single SyncInfo row, made on first use.
     */
    public SyncInfo getSyncInfo() {
        Box<SyncInfo> box = boxStore.boxFor(SyncInfo.class);
        SyncInfo syncInfo = box.query().build().findFirst();
        if (syncInfo == null) {
            syncInfo = new SyncInfo();
            box.put(syncInfo);
        }
        return syncInfo;
    }

    /**
     * Stores the sync state with the measurement counts as the store holds them now.
     */
    public void setSyncInfo(SyncInfo syncInfo) {
        syncInfo.setId(getSyncInfo().getId());
        syncInfo.setMeasurementsInDb(getMeasurementBox().count());
        syncInfo.setTodaysMeasurementsInDb(getMeasurementBox().query()
                .greater(Measurement_.timestamp, Utils.beginningOfDay(new Date()).getTime() - 1).build().count());
        syncInfo.setPendingMeasurements(getMeasurementBox().query()
                .equal(Measurement_.transmitted, false).build().count());
        boxStore.boxFor(SyncInfo.class).put(syncInfo);
    }

    public boolean isUseAndroidStepCounter() {
        return useAndroidStepCounter;
    }

    public void setUseAndroidStepCounter(boolean useAndroidStepCounter) {
        this.useAndroidStepCounter = useAndroidStepCounter;
    }

    public boolean isAndroidStepCounterAvailable() {
        return androidStepCounterAvailable;
    }

    public void setAndroidStepCounterAvailable(boolean androidStepCounterAvailable) {
        this.androidStepCounterAvailable = androidStepCounterAvailable;
    }

    public boolean isPressureAvailable() {
        return pressureAvailable;
    }

    public void setPressureAvailable(boolean pressureAvailable) {
        this.pressureAvailable = pressureAvailable;
    }

    public void setForegroundMeasurementService(boolean foregroundMeasurementService) {
        this.foregroundMeasurementService = foregroundMeasurementService;
    }

    public void setActivityActivityResumed(boolean activityActivityResumed) {
        this.activityActivityResumed = activityActivityResumed;
    }

    /**
     * SensingService posts MeasurementEvents only while a screen that shows them is on.
     */
    public boolean measurementEventsNeeded() {
        return activityActivityResumed;
    }

    /**
     * True unless the user has chosen another application to track physical activity.
     */
    public boolean isOwnActivityTracking() {
        User user = getLoggedInUser();
        if (user == null) {
            return true;
        }
        String trackingApplicationId = user.getPreferredPhysicalActivityTrackingApplicationId();
        return trackingApplicationId == null || trackingApplicationId.isEmpty()
                || trackingApplicationId.equals(getApplicationId());
    }

    public List<PublicUser> getTaskInvitees() {
        return taskInvitees;
    }

    public void setTaskInvitees(List<PublicUser> taskInvitees) {
        this.taskInvitees = taskInvitees;
    }

    public List<Measurement> getMeasurementsToTransmit() {
        return measurementsToTransmit;
    }

    public void setMeasurementsToTransmit(List<Measurement> measurementsToTransmit) {
        this.measurementsToTransmit = measurementsToTransmit;
    }

    public List<VitalSign> getVitalsToTransmit() {
        return vitalsToTransmit;
    }

    public void setVitalsToTransmit(List<VitalSign> vitalsToTransmit) {
        this.vitalsToTransmit = vitalsToTransmit;
    }

    /**
     * First start, before anybody has logged in: the settings get their default values.
     */
    public void initialiseApplication() {
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_MOBILE, TYPE_WIFI, ...), or -1
     * when there is none.
     */
    public int availableNetworkType() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getType() : -1;
    }

    /**
     * When data may go over mobile networks: "Always", "Manual" (only when the user syncs) or
     * "Never".
     */
    public String getMobileDataUsage() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("pref_mobile_data", "Always");
    }

    // Server calls. Each answers through EventBus: the caller's tag on success, an ErrorEvent
    // otherwise.

    public ApiInterface getApiInterface() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    private AdminApiInterface getAdminApiInterface() {
        return new Retrofit.Builder()
                .baseUrl(ApiClient.baseUrl("https://admin.example/"))
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()))
                .build().create(AdminApiInterface.class);
    }

    /**
     * The id of the stored session, or null (the server then answers "Missing session id").
     */
    public String getSessionId() {
        Session session = getSession();
        return session == null ? null : session.getSessionId();
    }

    /**
     * The ErrorEvent for a call that the server refused, with the message and reason it gave.
     */
    public static ErrorEvent errorEvent(Response<?> response, String tag) {
        String message = response.message();
        String reason = null;
        try (ResponseBody body = response.errorBody()) {
            JsonObject error = new JsonParser().parse(body.string()).getAsJsonObject();
            message = error.get("Message").getAsString();
            reason = error.has("Reason") && !error.get("Reason").isJsonNull() ? error.get("Reason").getAsString() : null;
        } catch (Exception e) {
            Log.w(TAG, "Unreadable error from the server: " + e);
        }
        return new ErrorEvent(message, reason, tag);
    }

    /**
     * A callback that hands a successful answer to onAnswer and posts any failure as an
     * ErrorEvent with the given tag.
     */
    private abstract static class Answer<T> implements Callback<T> {
        private final String errorTag;

        Answer(String errorTag) {
            this.errorTag = errorTag;
        }

        abstract void onAnswer(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                onAnswer(response.body());
            } else {
                EventBus.getDefault().post(errorEvent(response, errorTag));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            EventBus.getDefault().post(new ErrorEvent(String.valueOf(t.getMessage()), null, errorTag));
        }
    }

    /**
     * Replaces the stored session in one transaction, so that a call made meanwhile on another
     * thread finds the old session or the new one, never none.
     */
    private void storeSession(Session session) {
        Box<Session> box = boxStore.boxFor(Session.class);
        boxStore.runInTx(() -> {
            box.removeAll();
            box.put(session);
        });
    }

    /**
     * Stores the user as the server describes it, with the password that the user gave.
     */
    private User storeUser(UserCreateResponse userCreateResponse, String password) {
        Box<User> box = boxStore.boxFor(User.class);
        User stored = getLoggedInUser();
        User user = new User(userCreateResponse);
        user.setPassword(password);
        if (stored != null && stored.getUserId() != null && stored.getUserId().equals(user.getUserId())) {
            user.setId(stored.getId());
        } else {
            box.removeAll();
        }
        box.put(user);
        return user;
    }

    /**
     * Fetches the logged user's details into the store and posts a UserEvent with the tag.
     */
    private void fetchUser(final String password, final String tag) {
        getApiInterface().detailsUser(getSessionId()).enqueue(new Answer<UserCreateResponse>("Details") {
            @Override
            void onAnswer(UserCreateResponse body) {
                EventBus.getDefault().post(new UserEvent(storeUser(body, password), tag));
            }
        });
    }

    /**
     * Creates an account at the server (User/Create), which also logs it in.
     */
    public void registerUser(String email, final String password, final String tag) {
        getApiInterface().registerUser(new UserCreateRequest(getApplicationId(), getApplicationToken(), email, password))
                .enqueue(new Answer<SessionCreateUserLoginResponse>(tag) {
                    @Override
                    void onAnswer(SessionCreateUserLoginResponse body) {
                        storeSession(new Session(body.getSessionId(), body.getApplicationId(), body.getUserId()));
                        fetchUser(password, tag);
                    }
                });
    }

    /**
     * A new session with the user logged in on it.
     */
    public void createSessionLoginUser(final SessionCreateUserLoginRequest request, final String tag) {
        getApiInterface().createSessionUserLogin(request).enqueue(new Answer<SessionCreateUserLoginResponse>(tag) {
            @Override
            void onAnswer(SessionCreateUserLoginResponse body) {
                storeSession(new Session(body.getSessionId(), body.getApplicationId(), body.getUserId()));
                fetchUser(request.getPassword(), tag);
            }
        });
    }

    /**
     * A new session of this application, with nobody logged in on it; posts a SessionEvent.
     */
    public void createSession(final String tag) {
        getApiInterface().createSession(new SessionCreateRequest(getApplicationId(), getApplicationToken()))
                .enqueue(new Answer<SessionCreateResponse>(tag) {
                    @Override
                    void onAnswer(SessionCreateResponse body) {
                        Session session = new Session(body.getSessionId(), body.getApplicationId(), body.getUserId());
                        storeSession(session);
                        EventBus.getDefault().post(new SessionEvent(session, tag));
                    }
                });
    }

    /**
     * Logs the user in on the stored session. Without one, a session is made first and its
     * SessionEvent ("X session for login" for the tag "X login") lets the caller log in on it.
     */
    public void loginUser(final UserLoginRequest request, final String tag) {
        final Session session = getSession();
        if (session == null) {
            createSession(tag.replace(" login", " session for login"));
            return;
        }
        getApiInterface().loginUser(session.getSessionId(), request).enqueue(new Answer<UserCreateResponse>("Login") {
            @Override
            void onAnswer(UserCreateResponse body) {
                storeSession(new Session(session.getSessionId(), session.getApplicationId(), body.getUserId()));
                EventBus.getDefault().post(new UserEvent(storeUser(body, request.getPassword()), tag));
            }
        });
    }

    /**
     * Sends the user's profile to the server (User/Update) and stores what it answers.
     */
    public void updateUser(UserCreateResponse user, final String tag) {
        final String password = getLoggedInUser().getPassword();
        getApiInterface().updateUser(getSessionId(), user).enqueue(new Answer<UserCreateResponse>(tag) {
            @Override
            void onAnswer(UserCreateResponse body) {
                EventBus.getDefault().post(new UserEvent(storeUser(body, password), tag));
            }
        });
    }

    /**
     * Sets the user's new password at the server; errors come under "Password change".
     */
    public void changePassword(final UserLoginRequest request, final String tag) {
        getApiInterface().changeLoginCredentials(getSessionId(), getLoggedInUser().getUserId(), request)
                .enqueue(new Answer<UserCreateResponse>("Password change") {
                    @Override
                    void onAnswer(UserCreateResponse body) {
                        EventBus.getDefault().post(new UserEvent(storeUser(body, request.getPassword()), tag));
                    }
                });
    }

    /**
     * Sends UI events to the admin API and marks them sent once it has them.
     */
    public void postUiEvent(final List<UiEvent> events, final String tag) {
        User user = getLoggedInUser();
        if (user == null) {
            return;
        }
        List<EventRequest> requests = new ArrayList<>();
        for (UiEvent event : events) {
            requests.add(new EventRequest(event));
        }
        getAdminApiInterface().postEvent(user.getUserId(), requests).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    for (UiEvent event : events) {
                        event.setSent(true);
                    }
                    getUiEventBox().put(events);
                } else {
                    Log.w(TAG, tag + ": UI events refused: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w(TAG, tag + ": UI events not sent: " + t);
            }
        });
    }

    // Activity aggregates (SensingService, GetServerAggregations, ActivityActivity)

    /**
     * The logged user's aggregates (User/AggregatedActivities) of one interval type ("15m", "1h",
     * "1d"; null for both 15m and 1h) that overlap the local dates; posts an
     * AggregationReportEvent with the tag.
     */
    public void getAggregatedActivities(Date since, Date until, String aggregationType, String tag) {
        getApiInterface().userAggregatedActivities(getSessionId(), getLoggedInUser().getUserId(),
                localDateTime(since), localDateTime(until), aggregationType).enqueue(aggregationReport(tag));
    }

    /**
     * The session user's aggregates of one activity type ("Steps", ...), in every interval type,
     * since the local date.
     */
    public void getAggregatedActivities(Date since, String activityType, String tag) {
        getApiInterface().userAggregatedActivities(getSessionId(), localDateTime(since), activityType)
                .enqueue(aggregationReport(tag));
    }

    private Answer<List<AggregationResponse>> aggregationReport(final String tag) {
        return new Answer<List<AggregationResponse>>(tag) {
            @Override
            void onAnswer(List<AggregationResponse> body) {
                EventBus.getDefault().post(new AggregationReportEvent(body, tag));
            }
        };
    }

    /**
     * Local wall time without an offset, as the server writes LocalStartDateTime.
     */
    private static String localDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
    }

    // Tasks (TasksActivity, TaskSubscribeActivity, TaskInvitationsActivity, NewTaskActivity)

    /**
     * The tasks that the user subscribed to and that start from the given date, ended ones
     * included; posts a TasksListEvent.
     */
    public void getSubscribedTasks(Date from, final String tag) {
        getApiInterface().tasksListSubscribed(getSessionId(), 1, taskDateTime(from), null)
                .enqueue(tasksAnswer(tag));
    }

    /**
     * The tasks that the user is invited to and can still join; posts a TasksListEvent.
     */
    public void getInvitedTasks(final String tag) {
        getApiInterface().tasksListInvited(getSessionId()).enqueue(tasksAnswer(tag));
    }

    /**
     * The tasks that the user created and that start from the given date, ended ones included;
     * posts a TasksListEvent.
     */
    public void getCreatedTasks(Date from, final String tag) {
        getApiInterface().tasksListCreated(getSessionId(), 1, taskDateTime(from), null)
                .enqueue(tasksAnswer(tag));
    }

    /**
     * Creates the task (Tasks/Create); posts a TasksListEvent with it.
     */
    public void createTask(TaskCreateRequest request, final String tag) {
        getApiInterface().createTask(getSessionId(), request).enqueue(taskAnswer(tag));
    }

    /**
     * Subscribes the user to the task; posts a TasksListEvent with the task.
     */
    public void subscribeToTask(String taskId, final String tag) {
        getApiInterface().subscribeToTask(getSessionId(), taskId).enqueue(taskAnswer(tag));
    }

    /**
     * Declares the winners of the task, their ids separated by commas in place order; posts a
     * TasksListEvent with the awarded task.
     */
    public void declareTaskWinners(String taskId, String winners, final String tag) {
        getApiInterface().declareTaskWinners(getSessionId(), taskId, Arrays.asList(winners.split(",")))
                .enqueue(new Answer<TaskResponse>(tag) {
                    @Override
                    void onAnswer(TaskResponse body) {
                        EventBus.getDefault().post(new TasksListEvent(Collections.singletonList(body), tag));
                    }
                });
    }

    /**
     * Deletes a task that the user created.
     */
    public void deleteTask(final String taskId, final String tag) {
        getApiInterface().deleteTask(getSessionId(), taskId).enqueue(new Answer<String>(tag) {
            @Override
            void onAnswer(String body) {
                Log.i(TAG, tag + ": task " + taskId + " deleted");
            }
        });
    }

    /**
     * The progress of everyone in the tasks that the user created or subscribed to, from the
     * activity-management server, into the TaskProgress box: one row per task and subscriber.
     */
    public void getTasksProgress(String tag) {
        ActivityManagementApiClient.getClient().create(ActivityManagementApiInterface.class)
                .getTasksOfUserProgress(getLoggedInUser().getUserId())
                .enqueue(new Answer<List<TaskWithProgress>>(tag) {
                    @Override
                    void onAnswer(List<TaskWithProgress> body) {
                        Box<TaskProgress> box = getTaskProgressBox();
                        for (TaskWithProgress task : body) {
                            box.query().equal(TaskProgress_.taskId, task.getTaskId()).build().remove();
                            for (gr.valvorix.msa.goalmainapp.retrofit.pojo.TaskProgress progress : task.getProgress()) {
                                box.put(new TaskProgress(task.getTaskId(), progress));
                            }
                        }
                    }
                });
    }

    /**
     * Sends coins from the user userId to the user otherPartyId.
     */
    public void createCoinTransaction(String userId, String otherPartyId, int amount, Date date, String reason,
                                      final String tag) {
        getApiInterface().createCoinTransaction(getSessionId(),
                new CoinTransactionsRequest(userId, otherPartyId, amount, date, reason))
                .enqueue(new Answer<CoinTransactionsResponse>(tag) {
                    @Override
                    void onAnswer(CoinTransactionsResponse body) {
                        Log.i(TAG, tag + ": " + body.getAmount() + " coins to " + body.getOtherPartyId());
                    }
                });
    }

    /**
     * The users whose names or email hold the search term; posts a UserListEvent.
     */
    public void getUserList(String searchTerm, final String tag) {
        getApiInterface().userList(getSessionId(), searchTerm, 0).enqueue(new Answer<List<UserListResponse>>(tag) {
            @Override
            void onAnswer(List<UserListResponse> body) {
                EventBus.getDefault().post(new UserListEvent(body, tag));
            }
        });
    }

    /**
     * Posts the tasks of an answer as a TasksListEvent (see postTasks).
     */
    private Answer<List<TaskResponse>> tasksAnswer(final String tag) {
        return new Answer<List<TaskResponse>>(tag) {
            @Override
            void onAnswer(List<TaskResponse> body) {
                postTasks(body, tag);
            }
        };
    }

    private Answer<TaskResponse> taskAnswer(final String tag) {
        return new Answer<TaskResponse>(tag) {
            @Override
            void onAnswer(TaskResponse body) {
                postTasks(Collections.singletonList(body), tag);
            }
        };
    }

    /**
     * Posts the tasks once the users that they name as creators and subscribers are known: each
     * one not stored yet is asked for with User/Profile, and its UserProfileEvent, posted before
     * the tasks, has it stored, so that the tasks show the names.
     */
    private void postTasks(final List<TaskResponse> tasks, final String tag) {
        Set<String> userIds = new HashSet<>();
        for (TaskResponse task : tasks != null ? tasks : Collections.<TaskResponse>emptyList()) {
            if (task.getCreator().getType().equals("User")) {
                userIds.add(task.getCreator().getCreatorId());
            }
            userIds.addAll(task.getSubscribers());
        }
        userIds.remove(getLoggedInUser().getUserId());
        for (Iterator<String> i = userIds.iterator(); i.hasNext(); ) {
            if (getPublicUserBox().query().equal(PublicUser_.userId, i.next()).build().count() > 0) {
                i.remove();
            }
        }
        final AtomicInteger unanswered = new AtomicInteger(userIds.size() + 1);
        final Runnable answered = () -> {
            if (unanswered.decrementAndGet() == 0) {
                EventBus.getDefault().post(new TasksListEvent(tasks, tag));
            }
        };
        for (String userId : userIds) {
            getApiInterface().userProfile(getSessionId(), userId).enqueue(new Callback<UserListResponse>() {
                @Override
                public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post(new UserProfileEvent(response.body(), tag));
                    }
                    answered.run();
                }

                @Override
                public void onFailure(Call<UserListResponse> call, Throwable t) {
                    Log.w(TAG, tag + ": no profile: " + t);
                    answered.run();
                }
            });
        }
        answered.run();
    }

    /**
     * Stores (or updates) a user that a task names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileEvent(UserProfileEvent event) {
        PublicUser publicUser = new PublicUser(event.getUserListResponse());
        PublicUser stored = getPublicUserBox().query().equal(PublicUser_.userId, publicUser.getUserId()).build()
                .findFirst();
        if (stored != null) {
            publicUser.setId(stored.getId());
        }
        getPublicUserBox().put(publicUser);
    }

    private static String taskDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
    }

    // Coins, games and goals

    /**
     * Fetches what the server holds for the logged user (nothing without a session), when the app
     * starts and after each upload: the applications (and then the game scores, which name them),
     * the goals, and the coin transactions (and then the user, whose balance they make up).
     */
    public void getServerData(String tag) {
        User user = getLoggedInUser();
        if (user == null || getSessionId() == null) {
            return;
        }
        getApplicationsList(tag);
        getGoals(user.getUserId(), tag);
        getCoinTransactions(tag);
    }

    public void getCoinTransactions(final String tag) {
        getApiInterface().coinTransactions(getSessionId(), null, null)
                .enqueue(new Answer<List<CoinTransactionsResponse>>("Coin transactions") {
                    @Override
                    void onAnswer(List<CoinTransactionsResponse> body) {
                        EventBus.getDefault().post(new CoinTransactionsReportEvent(body, tag));
                    }
                });
    }

    public void getApplicationsList(final String tag) {
        getApiInterface().applicationsList(getSessionId())
                .enqueue(new Answer<List<GoalApplicationResponse>>("Applications list") {
                    @Override
                    void onAnswer(List<GoalApplicationResponse> body) {
                        EventBus.getDefault().post(new ApplicationsListEvent(body, tag));
                    }
                });
    }

    public void getGoals(String userId, final String tag) {
        getApiInterface().userGoals(getSessionId(), userId, null, null)
                .enqueue(new Answer<List<GoalResponse>>("Goals") {
                    @Override
                    void onAnswer(List<GoalResponse> body) {
                        EventBus.getDefault().post(new GoalsReportEvent(body, tag));
                    }
                });
    }

    /**
     * The games report their scores as activity metadata of the type "GameScore".
     */
    public void getApplicationScores(String userId, final String tag) {
        getApiInterface().userActivityMetadata(getSessionId(), userId, null, null, "GameScore")
                .enqueue(new Answer<List<GetActivityResponse>>("Application scores") {
                    @Override
                    void onAnswer(List<GetActivityResponse> body) {
                        EventBus.getDefault().post(new ApplicationScoresReportEvent(body, tag));
                    }
                });
    }

    // The subscribers below run on the thread that posts, as the answers come.

    /**
     * The last batch of an upload (SyncActivity's or SensingService's) has reached the server.
     */
    @Subscribe
    public void onActivityReportEvent(ActivityReportEvent event) {
        if (event.getTag().equals("SyncActivity") || event.getTag().equals("SensingService")) {
            getServerData(event.getTag());
        }
    }

    @Subscribe
    public void onCoinTransactionsReportEvent(CoinTransactionsReportEvent event) {
        List<CoinTransaction> transactions = new ArrayList<>();
        for (CoinTransactionsResponse response : event.getCoinTransactions()) {
            transactions.add(new CoinTransaction(response));
        }
        boxStore.runInTx(() -> {
            getCoinTransactionBox().removeAll();
            getCoinTransactionBox().put(transactions);
        });
        // The balance that they make up
        final User user = getLoggedInUser();
        if (user != null) {
            getApiInterface().detailsUser(getSessionId()).enqueue(new Answer<UserCreateResponse>("Details") {
                @Override
                void onAnswer(UserCreateResponse body) {
                    storeUser(body, user.getPassword());
                }
            });
        }
    }

    @Subscribe
    public void onGoalsReportEvent(GoalsReportEvent event) {
        List<Goal> goals = new ArrayList<>();
        for (GoalResponse response : event.getGoals()) {
            goals.add(new Goal(response));
        }
        boxStore.runInTx(() -> {
            getGoalBox().removeAll();
            getGoalBox().put(goals);
        });
    }

    @Subscribe
    public void onApplicationsListEvent(final ApplicationsListEvent event) {
        final Box<GoalApplication> box = getGoalApplicationsBox();
        boxStore.runInTx(() -> {
            for (GoalApplicationResponse response : event.getGoalApplicationResponses()) {
                // An application keeps its id, to which the stored game scores link
                GoalApplication application = new GoalApplication(response);
                GoalApplication stored = box.query()
                        .equal(GoalApplication_.applicationId, response.getApplicationId()).build().findFirst();
                if (stored != null) {
                    application.setId(stored.getId());
                }
                box.put(application);
            }
        });
        User user = getLoggedInUser();
        if (user != null) {
            getApplicationScores(user.getUserId(), event.getTag());
        }
    }

    @Subscribe
    public void onApplicationScoresReportEvent(ApplicationScoresReportEvent event) {
        List<GoalApplication> applications = getGoalApplicationsBox().getAll();
        List<GameScore> scores = new ArrayList<>();
        for (GetActivityResponse response : event.getGetActivityResponses()) {
            scores.add(new GameScore(response, applications));
        }
        boxStore.runInTx(() -> {
            getGameScoreBox().removeAll();
            getGameScoreBox().put(scores);
        });
    }
}
