/*
 * Runs a periodic background job that fetches notifications through the app's network client while
 * the app is not in the foreground. schedule registers the job with JobScheduler. onStartJob
 * passes the fetch result to NotificationJobCallback. onStopJob cancels the shared token source,
 * which onStartJob replaces at each run.
 */
package com.dralaro.practice.helpers

import android.app.ActivityManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.util.Log

import com.dralaro.practice.PracticeApp


import bolts.CancellationTokenSource

class NotificationJobSchedule : JobService(){
        companion object {
            /**
             * Shared by every run of the job; schedule and onStartJob each assign a new one.
             */
            lateinit var refreshCancellationTokenSource: CancellationTokenSource
            @JvmStatic
            fun schedule(context: Context) {
                refreshCancellationTokenSource = CancellationTokenSource()
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // Job id 1 is fixed, so calling schedule again replaces the earlier registration
                // instead of adding a second job.
                jobScheduler.schedule(
                    JobInfo.Builder(1, ComponentName(context, NotificationJobSchedule::class.java))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPeriodic(10000)
                        .setPersisted(true)
                        .build()
                )
            }
        }
    override fun onStartJob(params: JobParameters?): Boolean {
        Log.i("SyNotifications", "onStartJob")
        // Replaced at every start, so onStopJob calls cancel() on the current run's token and the
        // lateinit is set before it is read.
        refreshCancellationTokenSource = CancellationTokenSource()
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)

        // Only run the check while the app is not in the foreground
        if (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            PracticeApp.appInstance.networkClient.getNotification().continueWith(
                NotificationJobCallback(this, params),
            )
            Log.i("SyNotifications", "onStartJob-True")
            // True tells the scheduler that the work goes on after this method returns, so the job
            // stays open while the request is pending.
            return true
        }
        Log.i("SyNotifications", "onStartJob-False")
        return false
    }
    override fun onStopJob(params: JobParameters?): Boolean {
        Log.i("SyNotifications", "onStopJob")
        refreshCancellationTokenSource.cancel()
        // Returning true asks JobScheduler to reschedule the stopped run.
        return true
    }
}
