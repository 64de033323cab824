// Stand-in for datatransport's JobInfoSchedulerService (com.google.android.datatransport:
// transport-runtime): the job that uploads stored events. There is no upload service here, so a
// job has nothing to do.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
