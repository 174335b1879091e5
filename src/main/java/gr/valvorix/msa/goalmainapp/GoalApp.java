package gr.valvorix.msa.goalmainapp;

import android.app.Application;

import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedVital;
import gr.valvorix.msa.goalmainapp.entities.CardPositions;
import gr.valvorix.msa.goalmainapp.entities.CoinTransaction;
import gr.valvorix.msa.goalmainapp.entities.GameScore;
import gr.valvorix.msa.goalmainapp.entities.Goal;
import gr.valvorix.msa.goalmainapp.entities.GoalApplication;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.ModelledActivity;
import gr.valvorix.msa.goalmainapp.entities.MyObjectBox;
import gr.valvorix.msa.goalmainapp.entities.PublicUser;
import gr.valvorix.msa.goalmainapp.entities.Session;
import gr.valvorix.msa.goalmainapp.entities.SyncInfo;
import gr.valvorix.msa.goalmainapp.entities.Task;
import gr.valvorix.msa.goalmainapp.entities.TaskProgress;
import gr.valvorix.msa.goalmainapp.entities.TimePoint;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the one ObjectBox store of the app, the state that the screens and the
 * sensing service share in memory, and the calls to the servers.
 */
public class GoalApp extends Application {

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

    @Override
    public void onCreate() {
        super.onCreate();
        boxStore = MyObjectBox.builder().androidContext(this).build();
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
    public User getUser_2() {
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

    public void setSyncInfo(SyncInfo syncInfo) {
        syncInfo.setId(getSyncInfo().getId());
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
        User user = getUser_2();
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
}
