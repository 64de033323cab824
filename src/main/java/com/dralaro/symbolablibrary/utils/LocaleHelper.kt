/*
 * Stores and applies the selected language. persist writes the code both to the Koin-provided
 * Persistence and to cachedSupportedLanguage. setLocale also converts 'he' to 'iw' and 'zs' to
 * 'zh', sets the JVM default Locale, and returns a context built with that locale. onAttach does
 * this only when a language was persisted. setDirection sets the layout direction from the
 * language, but only on API 26.
 */
package com.dralaro.symbolablibrary.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import com.dralaro.symbolablibrary.models.Persistence
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Locale

object LocaleHelper: KoinComponent{
    private val TAG: String  = "LocaleHelper"

    /**
     * Shared with Language, which checks it first; every persist overwrites it, so it follows the
     * latest choice.
     */
    internal var cachedSupportedLanguage: String? = null

    fun onAttach(context: Context): Context {
        val lang = getPersistedData(context)
        return if (lang != null) {
            setLocale(context, lang)
        } else {
            context
        }
    }

    fun localeCurrentlyPersistedInSettings(context: Context): String? {
        return getPersistedData(context)
    }

    fun persistLocaleFromSettings(context: Context, language: String) {
        persist(context, language)
    }

    fun setLocale(context: Context, language: String): Context {
        persist(context, language)

        // Map the app's language codes to the codes Locale expects.
        var localizedCode = language
        if (language == "he") localizedCode = "iw"
        if (language == "zs") localizedCode = "zh"

        return updateResources(context, localizedCode)
    }

    private fun getPersistedData(context: Context): String? {
        val persistence: Persistence = get()
        return persistence.selectedLanguage
    }

    private fun persist(context: Context,language: String) {
        val persistence: Persistence = get()
        cachedSupportedLanguage = language
        persistence.selectedLanguage = language
    }

    private fun updateResources(context: Context, language: String): Context {
        val configuration = android.content.res.Configuration()
        // Only a language part is given, so a code such as 'zh' carries no region or script.
        val locale = Locale(language)
        Locale.setDefault(locale)
        configuration.setLocale(locale)

        return context.createConfigurationContext(configuration)
    }

    fun setDirection(newLang: String, decorView: View){
        val sdk:Int = android.os.Build.VERSION.SDK_INT
        // On every SDK level other than 26, the decor view's direction is left as it is.
        when(sdk){
            Build.VERSION_CODES.O ->
                if (newLang.equals("he") || newLang.equals("ar")) {
                    decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
                } else {
                    decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
                }

        }
    }
}
