package app.practice.ui

import android.util.Log
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.MainActivity
import bolts.Continuation
import bolts.Task
import java.util.concurrent.CancellationException

class MainTaskCallback<T>(private val activity: MainActivity, private val mode: Int) : Continuation<T, Any?> {
    companion object {
        const val REINITERATE = 0
    }

    override fun then(task: Task<T>): Any? {
        when (mode) {
            REINITERATE -> {
                // Both modes test `isCancellationRequested` on the same token source. When it is true, this mode
                // returns `Task.forError(CancellationException())` instead of refreshing the notifications.
                return if (activity.refreshCancellationTokenSource.token.isCancellationRequested) {
                    Task.forError<Any?>(CancellationException())
                } else {
                    PracticeApp.appInstance.notificationsRepository.fetch()
                }
            }
            else -> {
                // Refresh is requested only while `isCancellationRequested` is false. Otherwise the value of `Log.i`
                // (an Int) is returned.
                return if (!activity.refreshCancellationTokenSource.token.isCancellationRequested) {
                    activity.requestRefresh()
                    Unit
                } else {
                    Log.i("Main", "Not reiterating on notification job")
                }
            }
        }
    }

}
