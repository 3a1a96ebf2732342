/*
 * Schedules a one-shot JobScheduler job that runs the same sync as SyncService, between one and
 * sixty seconds after scheduleSync is called. onStartJob does all the work inside the callback and
 * returns false, so the system treats the job as already finished.
 */
package com.misaza.empire.clash.conquest.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {

    public static void scheduleSync(Context context) {
        ComponentName componentName = new ComponentName(context, SyncServiceJbS.class);
        // A fixed ID means a new schedule call replaces any pending job with this ID instead of
        // adding a second one.
        final int JOB_ID = 8888;
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, componentName);
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(60 * 1000); // maximum delay

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        SyncService.runSync(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means an interrupted job is not rescheduled.
        return false;
    }

}
