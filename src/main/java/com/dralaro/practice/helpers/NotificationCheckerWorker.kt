package com.dralaro.practice.helpers

import Q4.a_2
import android.app.ActivityManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import g2.f_2
import g2.m_2

class NotificationCheckerWorker(val appContext: Context, params: WorkerParameters) : Worker(appContext, params), a_2 {
    var taskSource: f_2? = null

    override fun doWork(): Result {
        //only runs while the app is not in the foreground
        taskSource = f_2()
        // Fills in this process's importance; only a non-foreground process goes on to run the
        // task.
        val myProcess = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myProcess)
        if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            val task = PracticeApp.instance.appComponent().taskRunner.newTask()
                    .b({ _ -> null }, m_2.h)
            return try {
                //wait for the task to complete
                synchronized(task.a) {
                    val completed: Boolean
                    // JVM monitors are reentrant, so locking task.a again here does not block.
                    synchronized(task.a) {
                        completed = task.b
                    }
                    // wait() releases task.a and blocks until that monitor is notified.
                    if (!completed) {
                        (task.a as java.lang.Object).wait()
                    }
                }
                Result.success()
            } catch (e: Exception) {
                // Any failure while waiting is recorded, and the work is retried rather than
                // failed.
                FirebaseCrashlytics.getInstance().recordException(e)
                e.localizedMessage
                Result.retry()
            }

        }
        //the app is in the foreground, try again later
        return Result.retry()

    }

    override fun getKoin(): P4.a_2 {
        return android.support.v4.media.session.f_2.h()
    }

}
