package com.dralaro.practice.helpers

import android.app.job.JobParameters
import android.app.job.JobService
import bolts.Continuation
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Ends a notification job run once its request has finished. A failure is recorded; the job is
 * not rescheduled either way, since the periodic schedule runs it again.
 */
class NotificationJobCallback(val service: JobService, val params: JobParameters?) : Continuation<Any?, Any?> {
    override fun then(result: Task<Any?>): Any? {
        if (result.isFaulted) {
            FirebaseCrashlytics.getInstance().recordException(result.error)
        }
        service.jobFinished(params, false)
        return null
    }
}
