/*
 * Drives SyncActivity's sync button over stored measurements and vital signs. It checks that every
 * record ends up marked transmitted and that the pending count and latest sync labels follow. The
 * tests also cover sessions expired on the server between syncs, and a nowSyncing flag left true
 * before the screen opens, where a later login event is expected to run the upload. A sync counts
 * as finished only when nothing is pending and nowSyncing is false.
 */
package gr.valvorix.msa.goalmainapp.activities;

import android.view.View;
import android.widget.TextView;

import gr.valvorix.msa.goalmainapp.R;
import gr.valvorix.msa.goalmainapp.ServerTestCase;
import gr.valvorix.msa.goalmainapp.entities.Measurement;
import gr.valvorix.msa.goalmainapp.entities.SyncInfo;
import gr.valvorix.msa.goalmainapp.entities.Measurement_;
import gr.valvorix.msa.goalmainapp.entities.VitalSign;
import gr.valvorix.msa.goalmainapp.entities.VitalSign_;
import gr.valvorix.msa.goalmainapp.eventbus.UserEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncActivityTest extends ServerTestCase {

    /**
     * Stores count step readings ten seconds apart, the last one ten seconds before now, with step
     * counts 0, 10, 20 and so on, plus one vital sign at heart rate 70. For example, count 3 gives
     * readings at now minus 30, 20 and 10 seconds.
     */
    private void measure(int count) {
        for (int i = 0; i < count; i++) {
            Measurement measurement = new Measurement();
            measurement.setTimestamp(new Date(System.currentTimeMillis() - (count - i) * 10000L));
            measurement.setDailyStepCount(i * 10);
            app.getMeasurementBox().put(measurement);
        }
        VitalSign vitalSign = new VitalSign();
        vitalSign.setHeartRate(70);
        app.getVitalSignBox().put(vitalSign);
    }

    /**
     * Sums the untransmitted records of both boxes, so zero means both kinds were sent.
     */
    private long pending() {
        return app.getMeasurementBox().query().equal(Measurement_.transmitted, false).build().count()
                + app.getVitalSignBox().query().equal(VitalSign_.transmitted, false).build().count();
    }

    @Test
    public void syncUploadsEveryBatchAndLogsInAgainWhenTheSessionExpired() {
        signUp("maria@example.org", "secret1");
        // 120 readings make a larger upload than the later 10. The test checks only that none stay
        // untransmitted.
        measure(120);
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        TextView pendingLabel = activity.findViewById(R.id.pending_measurements);
        TextView latestSync = activity.findViewById(R.id.latest_sync);
        assertEquals("Latest sync: none yet", latestSync.getText().toString());

        activity.findViewById(R.id.sync_button).performClick();
        // The wait also requires nowSyncing to be false, so the label checks run after the sync
        // has ended.
        waitUntil(() -> pending() == 0 && !app.getSyncInfo().getNowSyncing());
        assertEquals("Measurements waiting to be sent: 0", pendingLabel.getText().toString());
        assertFalse(latestSync.getText().toString().endsWith("none yet"));

        // The server's sessions are expired before the second sync, which must still empty the
        // pending count.
        server.expireSessions();
        measure(10);
        activity.findViewById(R.id.sync_button).performClick();
        waitUntil(() -> pending() == 0 && !app.getSyncInfo().getNowSyncing());
        assertEquals("Measurements waiting to be sent: 0", pendingLabel.getText().toString());
    }

    @Test
    public void aFirstSyncLeftUnfinishedFreesTheButtonAndARetryAfterLoginMarksTheSyncAsRunning() {
        signUp("maria@example.org", "secret1");
        measure(10);
        SyncInfo syncInfo = app.getSyncInfo();
        // nowSyncing is saved as true before the screen opens, yet the button must still be
        // enabled.
        syncInfo.setNowSyncing(true);
        app.setSyncInfo(syncInfo);
        SyncActivity activity = Robolectric.buildActivity(SyncActivity.class).setup().get();
        View syncButton = activity.findViewById(R.id.sync_button);
        assertTrue(syncButton.isEnabled());

        // the login that follows a failed upload
        EventBus.getDefault().post(new UserEvent(app.getLoggedInUser(), "SyncActivity login"));
        assertFalse(syncButton.isEnabled());
        assertTrue(app.getSyncInfo().getNowSyncing());
        waitUntil(() -> pending() == 0 && !app.getSyncInfo().getNowSyncing());
    }
}
