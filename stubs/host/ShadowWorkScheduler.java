/*
 * Part of the stand-in for the Android host (see StartApp): the system's job scheduler, which keeps
 * each work item that the app enqueues, with the service of its job, so that StartApp can run it
 * on that service as the system would. Robolectric's own scheduler records the job and drops the
 * work.
 */
package host;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayDeque;
import java.util.Deque;

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowWorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /** The work not run yet, in order: each work's Intent, with its job's service as component. */
    static final Deque<Intent> work = new ArrayDeque<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(new Intent(item.getIntent()).setComponent(job.getService()));
        return super.enqueue(job, item);
    }
}
