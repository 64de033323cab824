package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import bolts.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.utils.log
import java.lang.ref.WeakReference
import java.util.Date

class SplashActivity : Activity() {
    private lateinit var app: IApplication
    private var startDate = Date()

    private fun finishSplash() {
        // Reached from both completion paths in onCreate, whichever comes first. Returns early
        // when getSafeActivity yields null.
        val safeActivity = getSafeActivity(this@SplashActivity) ?: return
        val currentTime = Date()
        // Measured from onCreate. It is at least about 1000 ms on the normal path and about 2000
        // ms when the cap fires.
        val elapsedMillis = currentTime.time - startDate.time
        FirebaseCrashlytics.getInstance().log(Log.INFO, "SplashActivity", "Finishing Splash activity after $elapsedMillis ms.")
        val mainIntentOpeningFunction = app.mainIntentOpeningFunction
        if (mainIntentOpeningFunction != null) {
            // A custom opener takes the place of mainIntentClass; the splash finishes either way.
            mainIntentOpeningFunction.invoke(safeActivity)
            finish()
        } else {
            val intent = Intent(safeActivity, app.mainIntentClass)
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Must come before super.onCreate, as the AndroidX splash screen requires.
        val splashScreen = installSplashScreen()

        super.onCreate(savedInstanceState)

        // The system splash screen stays up until this activity finishes.
        splashScreen.setKeepOnScreenCondition { true }

        app = application as IApplication
        // Every app except the graphing calculator is locked to portrait.
        if (app.appName != "Graphing Calculator") requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Reset here so the logged time counts from onCreate, not from construction.
        startDate = Date()

        setContentView(R.layout.activity_splash)
        // Lets the pending tasks drop the activity if it is destroyed before they complete.
        val splashActivityWeakReference = WeakReference(this@SplashActivity)
        // continueWith runs even when the task fails, so a faulted startup task still counts as
        // done for the splash.
        val remoteConfigTask = app.firebase.readyTask.continueWith({ task ->
            handleSessionResult(task)
        }, Task.UI_THREAD_EXECUTOR)
        val billingTask = app.billingManager.completedBootingUpTask.continueWith({ task ->
            handleDataResult(task)
        }, Task.UI_THREAD_EXECUTOR)
        // The splash closes once the minimum time has passed and both startup tasks are done.
        val markers: List<Task<*>> = listOf(
            Task.delay(SPLASH_TIME_OUT),
            remoteConfigTask,
            billingTask
        )
        Task.whenAll(markers)
            .continueWith { splashActivityWeakReference.get()?.finishSplash() }

        // Closes the splash anyway once the maximum time has passed.
        Task.delay(MAX_SPLASH_TIME_OUT)
            .continueWith { splashActivityWeakReference.get()?.finishSplash() }
    }

    companion object {
        private const val TAG = "SplashActivity"

        /** Firebase's remote config is ready, or failed: either way it is logged. */
        @JvmStatic
        fun handleSessionResult(task: Task<*>): Any =
            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Firebase finished remote config! Success: ${!task.isFaulted}")

        /** Billing finished booting up, or failed: either way its result is logged. */
        @JvmStatic
        fun handleDataResult(task: Task<*>): Any = run {
            val resultLog = if (task.isFaulted) {
                task.error.toString()
            } else {
                task.result
            }

            FirebaseCrashlytics.getInstance().log(Log.INFO, TAG, "Billing completed bootup! Result: $resultLog")
        }

        /** The startup tasks are done and the minimum time has passed: the splash closes, if it is still there. */
        @JvmStatic
        fun onFetchComplete(reference: WeakReference<SplashActivity>, task: Task<*>): Any? = reference.get()?.finishSplash()

        /** The maximum time has passed: the splash closes, if it is still there. */
        @JvmStatic
        fun onActivateComplete(reference: WeakReference<SplashActivity>, task: Task<*>): Any? = reference.get()?.finishSplash()

        /**
         * Minimum splash time in ms. MAX_SPLASH_TIME_OUT caps the wait at 2000 ms even if a
         * startup task never completes.
         */
        private const val SPLASH_TIME_OUT = 1000L
        private const val MAX_SPLASH_TIME_OUT = 2000L
    }
}
