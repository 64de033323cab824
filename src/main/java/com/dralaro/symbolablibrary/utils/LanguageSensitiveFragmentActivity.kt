/*
 * Base activity that keeps the screen in the app's chosen language. It wraps the base context
 * through LocaleHelper, and in onCreate it switches the application locale and recreates itself
 * when the OS language differs. It also registers a RecreateActivitiesObserver for
 * RecreateActivitiesNotification and unregisters it in onDestroy.
 */
package com.dralaro.symbolablibrary.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication

abstract class LanguageSensitiveFragmentActivity : FragmentActivity() {

    lateinit var recreateActivitiesObserver: EventObserver

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The override is reset to the base context's configuration, so only the requested uiMode,
        // such as night mode, survives from it.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = application as IApplication
        val supportedLanguage = app.language.getSupportedLanguage()

        // !== compares references, so the two values must be the same instance to count as equal.
        if (Language.getOsLanguage() !== supportedLanguage) {
            LocaleHelper.setLocale(this.applicationContext, supportedLanguage)
            getSafeActivity(this)?.runOnUiThread(object : Runnable {
                override fun run() {
                    getSafeActivity(this@LanguageSensitiveFragmentActivity)?.recreate()
                }
            })
        }
        LocaleHelper.setDirection(supportedLanguage, window.decorView)

        // Must be set here before onDestroy reads it.
        recreateActivitiesObserver = RecreateActivitiesObserver(this@LanguageSensitiveFragmentActivity, "LanguageSensitiveFragmentActivity")

        app.eventListener.register("RecreateActivitiesNotification", recreateActivitiesObserver)
    }

    override fun onDestroy() {
        val notificationCenter = (application as IApplication).eventListener
        notificationCenter.unregister(recreateActivitiesObserver)
        super.onDestroy()
    }
}
