/*
 * Base activity that applies the user's chosen language. Before attaching, it wraps the base
 * context with LocaleHelper's persisted locale and installs SplitCompat. On creation, it compares
 * the chosen language with the OS language; if they differ, it persists the choice and recreates
 * the activity so strings reload. It also sets the layout direction and registers an observer for
 * the 'RecreateActivitiesNotification' event, which onDestroy unregisters. The application must
 * implement IApplication, because both lifecycle methods cast to it.
 */
package com.dralaro.symbolablibrary.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.splitcompat.SplitCompat
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IApplication
import java.lang.ref.WeakReference
import java.util.Locale

abstract class LanguageSensitiveActivity : AppCompatActivity() {
    private val TAG = "LanguageSensitiveAct"

    override fun attachBaseContext(base: Context?) {

        // The !! throws if the framework passes a null context.
        var activityBaseContext = base!!

        // When no language is persisted, onAttach returns the context unchanged.
        activityBaseContext = LocaleHelper.onAttach(activityBaseContext)

        val config = Configuration()

        config.setLocale(Locale.forLanguageTag(LocaleHelper.localeCurrentlyPersistedInSettings(activityBaseContext) ?: "en"))

        super.attachBaseContext(activityBaseContext)

        SplitCompat.install(this)

        LogUtils.d(TAG, activityBaseContext.resources.configuration.locale.toString())

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as IApplication).let {
            val language = Language.instance.selectedLanguageFallingBackToSupportedLanguage(this.applicationContext)
            val osLanguage = Language.getOsLanguage()

            // Set the language to the persisted language or english if unsupported.
            if (osLanguage != language) {
                LocaleHelper.setLocale(this.applicationContext, language)
                // Activity needs to be recreated in order to reload the strings.
                getSafeActivity()?.runOnUiThread { getSafeActivity()?.recreate() }
            }

            LocaleHelper.setDirection(language, window.decorView)

            recreateActivitiesObserver = object: EventObserver("LanguageSensitiveActivity") {
                // A weak reference keeps the registered observer from holding a destroyed activity
                // in memory.
                val ref: WeakReference<LanguageSensitiveActivity> = WeakReference(this@LanguageSensitiveActivity)
                override fun update(data: Any?) {
                    // Activity needs to be recreated in order to reload the strings.
                    ref.get()?.getSafeActivity()?.runOnUiThread {
                        ref.get()?.getSafeActivity()?.recreate()
                    }
                }
            }

            // Each onCreate registers a fresh observer, and the matching unregister happens in
            // this instance's onDestroy.
            it.eventListener.register("RecreateActivitiesNotification", recreateActivitiesObserver)
        }


        LogUtils.d(TAG, resources.configuration.locale.toString())

    }

    /**
     * Assigned only in onCreate, so onDestroy would throw if it ran before onCreate had set it.
     */
    private lateinit var recreateActivitiesObserver: EventObserver

    override fun onDestroy() {
        (application as IApplication).eventListener.unregister(recreateActivitiesObserver)

        super.onDestroy()
    }
}
