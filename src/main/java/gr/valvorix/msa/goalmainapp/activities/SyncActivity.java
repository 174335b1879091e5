/*
 * Shows sync status (app version, last successful sync, pending count and oldest stored aggregated
 * measurement) and lets the user start an upload of activity data by hand. A nowSyncing flag in
 * the SyncInfo held by GoalApp guards the run: the button sets it, checks the network and starts
 * SendActivityMetadataAsyncTask. Results come back as EventBus events, received only between
 * onResume and onPause. A report event marks queued measurements and vitals as transmitted and
 * either repeats the upload or clears the flag. Error events clear the flag and log in again with
 * stored credentials, asking for a new password if those are rejected. A later login event tagged
 * "SyncActivity login" restarts the upload through the button.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gr.valvorix.msa.goalmainapp.GoalApp;
import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.SendActivityMetadataAsyncTask;
import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement;
import gr.valvorix.msa.goalmainapp.entities.AggregatedMeasurement_;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.SyncInfo;
import gr.valvorix.msa.goalmainapp.entities.UiEvent;
import gr.valvorix.msa.goalmainapp.entities.User;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.eventbus.ActivityReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.eventbus.SessionEvent;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;
import gr.valvorix.msa.goalmainapp.pojo.AppCaller;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SessionCreateUserLoginRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserLoginRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SyncActivity extends AppCompatActivity {

    private static final String TAG = "SyncActivity";
    private TextView monitoringSince;
    private TextView latestSync;
    private TextView version;
    /**
     * Local copy of the shared sync state; it is reloaded from goalApp before decisions and
     * written back with setSyncInfo after each change, so other components see the same flag.
     */
    private SyncInfo syncInfo;

    private TextView pendingMeasurements;

    private Button syncNow;

    private ImageView aitLogo;
    private ImageView goalLogo;

    private GoalApp goalApp;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        setTitle(R.string.goal_data_sync);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        goalApp = ((GoalApp)getApplication());
        syncInfo = goalApp.getSyncInfo();

        version = findViewById(R.id.version);
        latestSync = findViewById(R.id.latest_sync);
        pendingMeasurements = findViewById(R.id.pending_measurements);
        monitoringSince = findViewById(R.id.monitoring_since);
        syncNow = findViewById(R.id.sync_button);
        aitLogo = findViewById(R.id.creator);
        goalLogo = findViewById(R.id.consortium);

        // If the package lookup fails the label keeps "unknown" rather than staying blank.
        String packageVersion = "unknown";
        try {
            packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        version.setText(String.format(getString(R.string.version), packageVersion));

        Date latestSyncDate = syncInfo.getLatestSuccessfulSync();
        if (latestSyncDate != null) {
            latestSync.setText(String.format(getString(R.string.latest_sync),
                    Utils.humanReadable(latestSyncDate)));
        } else {
            // First time sync
            latestSync.setText(String.format(getString(R.string.latest_sync),getString(R.string.none_yet)));
        }

        pendingMeasurements.setText(String.format(getString(R.string.pending_measurements),
                syncInfo.getPendingMeasurements()));

        // Sorting by timestamp ascending and taking the first row gives the oldest aggregate;
        // findFirst returns null on an empty box, handled by the "just now" branch.
        AggregatedMeasurement oldestMeasurement = goalApp.getAggregatedMeasurementBox()
                .query().order(AggregatedMeasurement_.timestamp).build().findFirst();

        if (oldestMeasurement == null) {
            monitoringSince.setText(String.format(getString(R.string.oldest_measurement), "just now"));
        } else {
            monitoringSince.setText(String.format(getString(R.string.oldest_measurement),
                    Utils.humanReadable(Utils.gmtToLocal(oldestMeasurement.getTimestamp()))));
        }

        // A sync flag still set while the last success is more than an hour old (diff > 3,600,000
        // ms), or while there is no successful sync yet, is treated as stale and cleared, so an
        // interrupted run does not block the button (as SensingService treats it).
        if (syncInfo.getNowSyncing()) {
            final Date now = new Date();
            long diff = syncInfo.getLatestSuccessfulSync() == null ? Long.MAX_VALUE
                    : now.getTime() - syncInfo.getLatestSuccessfulSync().getTime();
            // Example: last success 90 minutes ago gives diff 5,400,000, above 3,600,000, so the
            // flag is cleared; 30 minutes gives 1,800,000 and the flag stays set.
            if (diff > 60 * 60 * 1000) {
                syncInfo.setNowSyncing(false);
                goalApp.setSyncInfo(syncInfo);
            }
        }

        aitLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.maker.example/")));
            }
        });

        goalLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.consortium.example/")));
            }
        });

        // Runs after the stale check, so a cleared flag already re-enables the button on this
        // screen.
        syncNow.setEnabled(!syncInfo.getNowSyncing());
        syncNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the shared state because an event handler or another screen may have
                // changed it; the check-then-set keeps a second tap from starting a parallel run.
                syncInfo = goalApp.getSyncInfo();
                if (!syncInfo.getNowSyncing()) {
                    syncInfo.setNowSyncing(true);
                    goalApp.setSyncInfo(syncInfo);
                    syncNow.setEnabled(false);
                    sendActivityMetadata();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the visible period, so results that arrive while this screen is
        // paused are not handled here and do not update its labels or button.
        EventBus.getDefault().register(this);

        UiEvent event = new UiEvent(new Date(), "Sync activity view");
        goalApp.getUiEventBox().put(event);
        List<UiEvent> events = new ArrayList<>();
        events.add(event);
        goalApp.postUiEvent(events, TAG);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        UiEvent event = new UiEvent(new Date(), "Sync activity not viewed");
        goalApp.getUiEventBox().put(event);
        List<UiEvent> events = new ArrayList<>();
        events.add(event);
        goalApp.postUiEvent(events, TAG);


        super.onPause();
    }

    private void sendActivityMetadata() {

        // A value of -1 is treated as no connection. Mobile data is refused only when the
        // mobile-data setting is "Never". In both cases the flag and button are reset so the user
        // can try again.
        int networkType = goalApp.availableNetworkType();
        if (networkType == -1 || (networkType == ConnectivityManager.TYPE_MOBILE && goalApp.getMobileDataUsage().equals("Never"))) {
            Log.w(TAG, "No network, metadata transmission cancelled");
            Toast.makeText(this, getString(R.string.toast_no_network), Toast.LENGTH_SHORT).show();
            syncInfo.setNowSyncing(false);
            syncNow.setEnabled(true);
            goalApp.setSyncInfo(syncInfo);
            return;
        }

        SendActivityMetadataAsyncTask asyncTask = new SendActivityMetadataAsyncTask();
        // The AppCaller carries the app and the tag "SyncActivity", the same string the report
        // handler accepts.
        asyncTask.execute(new AppCaller(goalApp, "SyncActivity"));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityReportEvent(ActivityReportEvent activityReportEvent) {
        // Only reports tagged for this screen are handled; reports for other callers are ignored
        // even though this subscriber receives them.
        if (activityReportEvent.getTag().equals("SyncActivity") ||
                activityReportEvent.getTag().equals("SyncActivity look for more")) {
            Log.i(TAG, "Successfully transmitted up to " + activityReportEvent.getTimestamp());
            // Marks every item in goalApp's current to-transmit lists as sent and saves each one,
            // so the lists are assumed to match what the report covers.
            for (Measurement m : goalApp.getMeasurementsToTransmit()) {
                m.setTransmitted(true);
                goalApp.getMeasurementBox().put(m);
            }
            for (VitalSign v : goalApp.getVitalsToTransmit()) {
                v.setTransmitted(true);
                goalApp.getVitalSignBox().put(v);
            }
            syncInfo.setLatestSuccessfulSync(activityReportEvent.getTimestamp());
            // We just sent some measurements, if there are more let's see what else is in the db
            if (activityReportEvent.getTag().equals("SyncActivity look for more")) {
                goalApp.setSyncInfo(syncInfo);
                sendActivityMetadata();
            } else {
                syncInfo.setNowSyncing(false);
                goalApp.setSyncInfo(syncInfo);
            }

            // Reloaded after setSyncInfo so the labels show the stored values, including any
            // pending count updated elsewhere.
            syncInfo = goalApp.getSyncInfo();
            latestSync.setText(String.format(getString(R.string.latest_sync),
                    Utils.humanReadable(syncInfo.getLatestSuccessfulSync())));
            pendingMeasurements.setText(String.format(getString(R.string.pending_measurements),
                    syncInfo.getPendingMeasurements()));
            AggregatedMeasurement oldestMeasurement = goalApp.getAggregatedMeasurementBox()
                    .query().order(AggregatedMeasurement_.timestamp).build().findFirst();

            if (oldestMeasurement == null) {
                monitoringSince.setText(String.format(getString(R.string.oldest_measurement), "just now"));
            } else {
                monitoringSince.setText(String.format(getString(R.string.oldest_measurement),
                        Utils.humanReadable(Utils.gmtToLocal(oldestMeasurement.getTimestamp()))));
            }
            // Re-enabled even during a follow-up run; taps are then ignored by the click handler
            // while nowSyncing stays true.
            syncNow.setEnabled(true);
        }
    }

    /**
     * Handles transmission and session errors: resets the sync state and logs the user in again,
     * asking for a new password when the stored one is rejected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent errorEvent) {

        Log.i(TAG, errorEvent.getTag());

        // Transmission failures clear the flag on a freshly loaded SyncInfo (the local variable
        // hides the field) and then start a session login with the stored email and password.
        if (errorEvent.getTag().equals("Report User Activity") || errorEvent.getTag().equals("Report no session")) {
            Log.i(TAG, "Failed transmitting: " + errorEvent.getMessage());
            SyncInfo syncInfo = goalApp.getSyncInfo();
            syncInfo.setNowSyncing(false);
            goalApp.setSyncInfo(syncInfo);
            syncNow.setEnabled(true);
            user = goalApp.getLoggedInUser();
            goalApp.createSessionLoginUser(
                    new SessionCreateUserLoginRequest(
                            goalApp.getApplicationId(), goalApp.getApplicationToken(),
                            user.getEmail(), user.getPassword()),
                    "SyncActivity login");
        }

        // The field may still be null when the first branch did not run, and the checks below need
        // it.
        if (user == null) {
            user = goalApp.getLoggedInUser();
        }

        // A rejected or missing session id triggers another session login. It uses the caller tag
        // "MainActivity re-login", so the login event it leads to does not match this screen's
        // retry tag.
        if (errorEvent.getMessage().equals("Invalid session id") || errorEvent.getMessage().equals("Missing session id")) {
            goalApp.createSessionLoginUser(
                    new SessionCreateUserLoginRequest(
                            goalApp.getApplicationId(), goalApp.getApplicationToken(),
                            user.getEmail(), user.getPassword()),
                    "MainActivity re-login");
        }

        // Rejected credentials lead to a password dialog; the other branches may also have run for
        // the same event, since the checks are not exclusive.
        if (errorEvent.getMessage().equals("Invalid authentication information")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            alert.setView(input);

            alert.setTitle(getString(R.string.prompt_new_password))
                    .setMessage(getString(R.string.password_changed))
                    .setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String password = input.getText().toString();
                            // Empty input and input failing isPasswordValid are dropped silently.
                            // A valid one is set on the in-memory user before the login request is
                            // built from it.
                            if (!TextUtils.isEmpty(password) && Utils.isPasswordValid(password)) {
                                user.setPassword(password);
                                goalApp.createSessionLoginUser(
                                        new SessionCreateUserLoginRequest(
                                                goalApp.getApplicationId(), goalApp.getApplicationToken(),
                                                user.getEmail(), user.getPassword()),
                                        "SyncActivity login");
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancelling only closes the dialog: no login is retried and the sync
                            // stays stopped until the user taps the button.
                            dialog.cancel();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionEvent(SessionEvent sessionEvent) {
        // Reacts only to the session tag this screen expects and logs in only when the new session
        // has no user attached.
        if (sessionEvent.getTag().equals("SyncActivity session for login")) {
            // The session has no logged user, log in again
            if (goalApp.getSession().getUserId() == null) {
                User user = goalApp.getLoggedInUser();
                goalApp.loginUser(new UserLoginRequest(user.getEmail(),
                        user.getPassword()), "SyncActivity login");
            }
        }
    }

    /**
     * Once the user is logged in again, retries the transmission of data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        // A successful login restarts the upload through the sync button's own path, which marks
        // the sync as running (unless one already is) and repeats the network check.
        if (userEvent.getTag().equals("SyncActivity login")) {
            Log.i(TAG, "Restored logged user, proceeding with transmission");
            syncNow.callOnClick();
        }
    }

}
