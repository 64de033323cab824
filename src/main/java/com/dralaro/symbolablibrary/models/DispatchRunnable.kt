package com.dralaro.symbolablibrary.models

import androidx.concurrent.futures.CallbackToFutureAdapter
import F.C0_2
import F.l_2
import F.s0_2
import F.v0_2
import I.b_2
import I.k_2
import U1.s_2
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.support.v4.media.session.f_2
import android.util.ArrayMap
import android.view.Surface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import com.facebook.appevents.aam.MetadataViewObserver
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.models.userdata.NotificationInfo
import com.dralaro.symbolablibrary.models.userdata.PracticeDashboardData
import com.dralaro.symbolablibrary.ui.activities.LoginActivity2021
import com.dralaro.symbolablibrary.ui.activities.ResetRequestResponse
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import com.dralaro.symbolablibrary.ui.keypad2.components.PrimarySecondaryKeyView
import com.dralaro.symbolablibrary.utils.showAlertDialog
import e.v_2
import bolts.Task
import i0.D_2
import app.practice.fragments.SubTopicListFragment
import app.practice.config.G_2
import app.practice.config.b0_2
import app.practice.config.t_2
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Runnable that performs one of several actions, chosen by [kind], on [target] and [argument].
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    /**
     * kind selects the branch, and each branch casts target and argument to fixed types. A
     * mismatch throws ClassCastException. Any kind outside 0..21 takes the else branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                CameraUtil.onCameraProviderReady(target as CameraUtil, argument as b_2)
            }
            1 -> {
                LoginActivity2021.showToastOnUi(target as LoginActivity2021, argument as String)
            }
            2 -> {
                ResetRequestResponse.runShowToast(target as ResetRequestResponse, argument as String)
            }
            3 -> {
                AdvancedNotebookFragment.updateNotes(target as AdvancedNotebookFragment, argument as List<*>)
            }
            4 -> {
                PrimarySecondaryKeyView.repeatPressLoop(target as PrimarySecondaryKeyView, argument as Executor)
            }
            5 -> {
                showAlertDialog(target as AlertDialog.Builder, argument as () -> Unit)
            }
            6 -> {
                val id = (argument as UUID).toString()
                f_2.b(target as s_2, id)
            }
            7 -> {
                // The task's result must be a NotificationInfo. Its seen flag picks one of two
                // icons.
                val seen = ((target as Task<*>).result as NotificationInfo).getSeen()
                val home = argument as HomeFragment
                if (seen) {
                    home.btnNotifications.setImageResource(2131165636)
                } else {
                    home.btnNotifications.setImageResource(2131165631)
                }
            }
            8 -> {
                val fragment = target as SubTopicListFragment
                val adapter = fragment.adapter
                val task = argument as Task<*>
                // With no adapter, the data update is skipped but the header below is still set
                // from the task result.
                if (adapter != null) {
                    val updatedData = task.result as PracticeDashboardData
                    adapter.dashboardData = updatedData
                    adapter.activity.runOnUiThread(app.practice.fragments.DispatchRunnable(0, adapter))
                }
                // If the result, the subject or the topic is missing, hasProgress is false and the
                // second header is shown with the badge hidden.
                val data = task.result as PracticeDashboardData?
                val topic = data?.subjectTree
                    ?.get(fragment.subject.key)
                    ?.topics
                    ?.get(fragment.topic.key)
                val hasProgress = topic?.subTopics?.any { it.value.progressPercentage > 0 } == true
                if (hasProgress) {
                    fragment.summaryText?.setText(2131886583)
                    fragment.subtopicCountText?.visibility = View.VISIBLE
                } else {
                    fragment.summaryText?.setText(2131886992)
                    fragment.subtopicCountText?.visibility = View.GONE
                }
            }
            9 -> {
                ComponentActivity.`_access$addObserverForBackInvoker`(target as ComponentActivity, argument as v_2)
            }
            10 -> {
                val tracker = target as D_2
                val views = argument as Array<View>
                // -1 marks a tag key as unset. Key p receives the current nanoTime, and key q is
                // cleared.
                if (tracker.p != -1) {
                    for (view in views) {
                        view.setTag(tracker.p, System.nanoTime())
                    }
                }
                if (tracker.q != -1) {
                    for (view in views) {
                        view.setTag(tracker.q, null)
                    }
                }
            }
            11 -> {
                MetadataViewObserver.a(target as View, argument as MetadataViewObserver)
            }
            12 -> {
                (target as s0.a_2).l(argument as Typeface)
            }
            13 -> {
                val callbacks = (target as w.i_2).z
                val callback = argument as l_2
                (callbacks.b as HashSet<l_2>).remove(callback)
                (callbacks.c as ArrayMap<l_2, Any?>).remove(callback)
            }
            14 -> {
                val control = target as w.i_2
                val value = control.w()
                k_2.f(true, CallbackToFutureAdapter.getFuture(w.g_2(control, value)), argument as CallbackToFutureAdapter.Completer<Any?>, G.o_2.f())
            }
            15 -> {
                val holder = target as A.k_2
                val matched = HashSet<w.h_2>()
                val listeners = holder.b as HashSet<w.h_2>
                // Matches are collected first and removed after the loop, because removing from
                // the set while iterating it would throw ConcurrentModificationException.
                for (listener in listeners) {
                    if (listener.a(argument as TotalCaptureResult)) {
                        matched.add(listener)
                    }
                }
                if (matched.isNotEmpty()) {
                    listeners.removeAll(matched)
                }
            }
            16 -> {
                (target as Surface).release()
                (argument as SurfaceTexture).release()
            }
            17 -> {
                val camera = target as t_2
                val session = camera.u0
                val completer = argument as CallbackToFutureAdapter.Completer<Any?>
                // Without a session the completer gets false. Otherwise it gets the result of
                // checking this session's use-case id.
                if (session == null) {
                    completer.set(false)
                } else {
                    val useCaseId = t_2.x(session)
                    completer.set(camera.d.e(useCaseId))
                }
            }
            18 -> {
                val camera = target as t_2
                val useCaseId = argument as String
                camera.u("Use case " + useCaseId + " INACTIVE")
                val attachInfos = camera.d.a
                if (attachInfos.containsKey(useCaseId)) {
                    val info = attachInfos[useCaseId] as C0_2
                    // Marks the use case inactive. Its entry is removed only when e is also false.
                    info.f = false
                    if (!info.e) {
                        attachInfos.remove(useCaseId)
                    }
                }
                camera.L()
            }
            19 -> {
                (target as s0_2).a(argument as v0_2)
            }
            20 -> {
                ((target as w.i_2).b.b as HashSet<G_2>).remove(argument as G_2)
            }
            21 -> {
                (target as b0_2).e(argument as CallbackToFutureAdapter.Completer<Any?>)
            }
            else -> {
                val command = target as Runnable
                val executor = argument as d2.h_2
                // The finally block makes executor.a() run even if the command throws.
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }
        }
    }
}
