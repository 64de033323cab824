/*
 * Zero-argument lambda whose kind picks one small job. The jobs post callbacks or selector actions
 * to executors, pass a Result's value to a delegate, build a DataStore preferences file path,
 * remove network or constraint listeners, run a fragment effect, or run a database step for a UUID
 * and then reschedule work. obj and addTaskDelegateParam hold a different type for each kind, and
 * every branch casts them, so a mismatched kind throws ClassCastException. Kind 11 returns a File;
 * every other branch returns Unit.
 */
package app.support

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.l_2
import androidx.fragment.app.n_2
import app.actions.ActionRunnable
import app.callbacks.CallbackRunnable
import app.events.ConstraintController
import app.events.EventForwarder
import app.datastore.DataStoreKey
import app.fragment.SelectorFragmentTask
import app.fragment.SelectorLauncherFragment
import kotlin.jvm.internal.Lambda
import app.launcher.SelectorLauncher
import app.launcher.SelectorTask
import app.logging.WorkLogger
import app.network.ConnectivityTracker
import app.network.NetworkCallbackListener
import app.results.ResultCallback
import app.results.ResultEvent
import app.selection.SelectorError
import app.selection.SelectorException
import app.selection.SelectorResult
import app.work.WorkManagerImpl
import app.work.WorkSchedulingHelper
import com.dralaro.symbolablibrary.models.DispatchRunnable
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor

class DeferredTask(val kind: Int, val obj: Any?, val addTaskDelegateParam: Any?) :
    Lambda<Any?>(0), () -> Any? {

    /**
     * This always uses kind 1; the delegate must be a Lambda or this cast throws.
     */
    constructor(addTaskDelegate: (Any?) -> Any?, addTaskDelegateParam: Result<Any?>) :
        this(1, addTaskDelegate as Lambda<*>, addTaskDelegateParam)

    /**
     * Any kind outside 0 to 14, negatives included, falls to the else branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // obj must be the Executor that runs this runnable, and addTaskDelegateParam the
            // callback.
            val runnable = CallbackRunnable(7, addTaskDelegateParam as ResultCallback<*>)
            (obj as Executor).execute(runnable)
            Unit
        }
        1 -> {
            // The delegate receives the outcome's value, not the Result wrapper.
            val value = (addTaskDelegateParam as Result<*>).getOrNull()
            @Suppress("UNCHECKED_CAST")
            val opXpcCall = obj as (Any?) -> Any?
            opXpcCall.invoke(value)
            Unit
        }
        2 -> {
            // Kinds 2 to 5 all post onto the launcher's own executor and differ only in the
            // runnable and the payload type.
            val launcher = obj as SelectorLauncher
            launcher.executor().execute(ActionRunnable(20, launcher, addTaskDelegateParam as ResultEvent))
            Unit
        }
        3 -> {
            val launcher = obj as SelectorLauncher
            launcher.executor().execute(ActionRunnable(21, launcher, addTaskDelegateParam as Result<*>))
            Unit
        }
        4 -> {
            val launcher = obj as SelectorLauncher
            launcher.executor().execute(SelectorTask(launcher, addTaskDelegateParam as SelectorResult, 1))
            Unit
        }
        5 -> {
            val launcher = obj as SelectorLauncher
            launcher.executor().execute(ActionRunnable(22, launcher, addTaskDelegateParam as SelectorException))
            Unit
        }
        6 -> {
            // Kinds 6 to 10 mirror the launcher kinds, but use the fragment's executor and add
            // kind 10 for a SelectorError payload.
            val fragment = obj as SelectorLauncherFragment
            fragment.executor().execute(ActionRunnable(25, fragment, addTaskDelegateParam as ResultEvent))
            Unit
        }
        7 -> {
            val fragment = obj as SelectorLauncherFragment
            fragment.executor().execute(ActionRunnable(26, fragment, addTaskDelegateParam as Result<*>))
            Unit
        }
        8 -> {
            val fragment = obj as SelectorLauncherFragment
            fragment.executor().execute(SelectorFragmentTask(fragment, addTaskDelegateParam as SelectorResult, 1))
            Unit
        }
        9 -> {
            val fragment = obj as SelectorLauncherFragment
            fragment.executor().execute(ActionRunnable(27, fragment, addTaskDelegateParam as SelectorException))
            Unit
        }
        10 -> {
            val fragment = obj as SelectorLauncherFragment
            fragment.executor().execute(ActionRunnable(28, fragment, addTaskDelegateParam as SelectorError))
            Unit
        }
        11 -> {
            val context = obj as Context
            val name = (addTaskDelegateParam as DataStoreKey).name
            // For example, the key name "settings" gives
            // filesDir/datastore/settings.preferences_pb under the application context.
            val fileName = name + ".preferences_pb"
            File(context.applicationContext.filesDir, "datastore/" + fileName)
        }
        12 -> {
            WorkLogger.get()
            (obj as ConnectivityTracker).connectivityManager
                .unregisterNetworkCallback(addTaskDelegateParam as NetworkCallbackListener)
            Unit
        }
        13 -> {
            val tracker = (obj as ConstraintController).tracker
            val listener = addTaskDelegateParam as EventForwarder
            // Holding the lock makes the remove and the emptiness check one step. Tracking stops
            // only when this call removes the last listener, and removing a listener that is
            // absent changes nothing.
            synchronized(tracker.lock) {
                if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                    tracker.stopTracking()
                }
            }
            Unit
        }
        14 -> {
            Log.isLoggable("FragmentManager", 2)
            val effect = obj as n_2
            val controller = effect.f
            // Throws NullPointerException when the effect has no q.
            val target = effect.q!!
            controller.d(target, l_2(effect, addTaskDelegateParam as ViewGroup))
            Unit
        }
        else -> {
            // obj must be a WorkManagerImpl and addTaskDelegateParam a UUID.
            val workManagerImpl = obj as WorkManagerImpl
            val workDatabase = workManagerImpl.workDatabase
            workDatabase.o(DispatchRunnable(6, workManagerImpl, addTaskDelegateParam as UUID))
            val database = workManagerImpl.workDatabase
            val schedulers = workManagerImpl.schedulers
            // Scheduling runs only after the database step for the UUID has been submitted, using
            // the current configuration and schedulers.
            WorkSchedulingHelper.schedule(workManagerImpl.configuration, database, schedulers)
            Unit
        }
    }
}
