package com.dralaro.practice.helpers

import android.app.ActivityManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.PracticeApp
import bolts.CancellationTokenSource
import app.practice.ui.SuspendBlock
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext

class NotificationCheckerWorker(val appContext: Context, params: WorkerParameters) : Worker(appContext, params), KoinComponent {
    var taskSource: CancellationTokenSource? = null

    override fun doWork(): Result {
        //only runs while the app is not in the foreground
        taskSource = CancellationTokenSource()
        // Fills in this process's importance; only a non-foreground process goes on to run the
        // task.
        val myProcess = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(myProcess)
        if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            // A new notifications request each run; SuspendBlock kind 11 posts the unseen ones.
            val request = PracticeApp.appInstance.networkClient.getNotification()
            val task = request
                    .continueWith(SuspendBlock(11, this))
                    .continueWith { _ -> null }
            return try {
                //wait for the task to complete
                task.waitForCompletion()
                if (request.isFaulted) Result.retry() else Result.success()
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

    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

}
