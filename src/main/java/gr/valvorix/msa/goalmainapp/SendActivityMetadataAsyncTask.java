/*
 * Runs off the main thread. It reads up to fifty untransmitted Measurements and up to fifty
 * untransmitted VitalSigns, oldest first, and publishes both lists on GoalApp. It expands them
 * into ReportActivityRequest entries and sends them in one synchronous call with the stored
 * session id. Each return path posts one EventBus event, and nothing here marks rows as
 * transmitted.
 */
package gr.valvorix.msa.goalmainapp;

import android.os.AsyncTask;
import android.util.Log;

import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.entities.VitalSign_;
import gr.valvorix.msa.goalmainapp.eventbus.ActivityReportEvent;
import gr.valvorix.msa.goalmainapp.eventbus.ErrorEvent;
import gr.valvorix.msa.goalmainapp.pojo.AppCaller;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.ReportActivityRequest;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.SuccessResponse;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Uploads one batch of the Measurements and VitalSigns not yet transmitted to
 * User/ReportActivityMetadata. The batch is left in GoalApp's "to transmit" lists for the caller,
 * which marks it transmitted on the ActivityReportEvent tagged with its name ("&lt;caller&gt; look
 * for more" while more remain). Failures come as ErrorEvents tagged "Report User Activity", or
 * "Report no session" when no session is stored.
 */
public class SendActivityMetadataAsyncTask extends AsyncTask<AppCaller, Void, Void> {

    private static final String TAG = "SendActivityMetadata";
    /**
     * Limit for each of the two queries, so one request carries at most 4 × 50 + 50 = 250 report
     * entries.
     */
    private static final int BATCH_SIZE = 50;

    @Override
    protected Void doInBackground(AppCaller... appCallers) {
        // Only the first AppCaller is read; any further arguments are ignored.
        GoalApp app = appCallers[0].getApp();
        String caller = appCallers[0].getCaller();

        // Ordering by timestamp with find(0, BATCH_SIZE), which is offset 0 and limit 50, sends
        // the oldest rows first, so a backlog drains in time order over successive runs.
        List<Measurement> measurements = app.getMeasurementBox().query()
                .equal(Measurement_.transmitted, false)
                .order(Measurement_.timestamp).build().find(0, BATCH_SIZE);
        List<VitalSign> vitals = app.getVitalSignBox().query()
                .equal(VitalSign_.transmitted, false)
                .order(VitalSign_.timestamp).build().find(0, BATCH_SIZE);
        // Set before any check, so an empty batch or a later failure still replaces the lists
        // GoalApp held from a previous run.
        app.setMeasurementsToTransmit(measurements);
        app.setVitalsToTransmit(vitals);

        // With nothing pending, the plain caller tag is posted and no request is made.
        if (measurements.isEmpty() && vitals.isEmpty()) {
            EventBus.getDefault().post(new ActivityReportEvent(new Date(), caller));
            return null;
        }
        // Checked only after the empty case, so with nothing pending a missing session posts no
        // error.
        String sessionId = app.getSessionId();
        if (sessionId == null) {
            EventBus.getDefault().post(new ErrorEvent("Missing session id", null, "Report no session"));
            return null;
        }

        List<ReportActivityRequest> reports = new ArrayList<>();
        // Each Measurement fans out into four entries, one per metric name, while each VitalSign
        // gives one. For example, 3 measurements and 2 vitals give 14 entries.
        for (Measurement measurement : measurements) {
            reports.add(new ReportActivityRequest(measurement, "Steps"));
            reports.add(new ReportActivityRequest(measurement, "FloorsClimbed"));
            reports.add(new ReportActivityRequest(measurement, "METMinutes"));
            reports.add(new ReportActivityRequest(measurement, "Acceleration"));
        }
        for (VitalSign vitalSign : vitals) {
            reports.add(new ReportActivityRequest(vitalSign));
        }

        try {
            // execute() blocks until the reply arrives, which doInBackground's worker thread
            // permits.
            Response<SuccessResponse> response = app.getApiInterface()
                    .reportUserActivityMetadata(sessionId, reports).execute();
            // A non-2xx reply becomes an ErrorEvent built by GoalApp.errorEvent, and the batch
            // stays untransmitted.
            if (!response.isSuccessful()) {
                EventBus.getDefault().post(GoalApp.errorEvent(response, "Report User Activity"));
                return null;
            }
        } catch (IOException e) {
            Log.w(TAG, "Transmission failed", e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null.
            EventBus.getDefault().post(new ErrorEvent(String.valueOf(e.getMessage()), null, "Report User Activity"));
            return null;
        }

        // Counts all untransmitted rows again. Since this task marks nothing, a total above the
        // batch size means rows remain beyond this batch. For example, with 120 pending
        // measurements and a batch of 50, 120 > 50, so the tag gets " look for more".
        boolean more = app.getMeasurementBox().query().equal(Measurement_.transmitted, false).build().count() > measurements.size()
                || app.getVitalSignBox().query().equal(VitalSign_.transmitted, false).build().count() > vitals.size();
        EventBus.getDefault().post(new ActivityReportEvent(new Date(), more ? caller + " look for more" : caller));
        return null;
    }
}
