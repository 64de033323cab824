/*
 * Decides which app language code to use. The OS language is read, with 'iw' rewritten to 'he' and
 * 'zh' to 'zs', and kept only if the host IApplication lists it; otherwise the code is 'en'. Each
 * resolution writes the result to Persistence when it changed. A fixed label table, sorted by
 * native name, is filtered against the app's codes for display and also marks accented languages.
 * selectedLanguageFallingBackToSupportedLanguage prefers LocaleHelper's cached code, then the
 * persisted user choice, then the OS-derived code.
 */
package com.dralaro.symbolablibrary.utils

import android.content.Context
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Locale

class Language(private val app: IApplication) : KoinComponent {

    companion object {

        fun getOsLanguage(): String {
            // Every Chinese variant collapses to 'zs', so zh-TW and zh-CN both resolve to the same
            // code.
            return when (val language = Locale.getDefault().language) {
                "iw" -> "he"
                "zh" -> "zs"
                else -> language
            }
        }

        /**
        //
        //    Code   | Language
        //    -------|------------
        //    en     | English
        //    es     | Spanish
        //    pt     | Portuguese
        //    he     | Hebrew
        //    it     | Italian
        //    ar     | Arabic
        //    zs     | Chinese
        //    ja     | Japanese
        //    vi     | Vietnamese
        //    fr     | French
        //    de     | German
        //    ru     | Russian
        //    ko     | Korean
         */
        val allSupportedLanguagesWithLabels = listOf(
                "en" to LanguageEntry("English", false),
                "es" to LanguageEntry("Español", true),
                "pt" to LanguageEntry("Português", true),
                "he" to LanguageEntry("עברית", false),
                "ar" to LanguageEntry("العربية", false),
                "zs" to LanguageEntry("中文", false),
                "vi" to LanguageEntry("Tiếng Việt", false),
                "fr" to LanguageEntry("Français", false),
                "de" to LanguageEntry("Deutsch", false),
                "ru" to LanguageEntry("Русский", false),
                "ko" to LanguageEntry("한국인", false),
                "it" to LanguageEntry("Italiano", false),
                "ja" to LanguageEntry("日本語", false)
        ).sortedWith { t, t2 -> t.second.localName.compareTo(t2.second.localName) }.toMap()

        /**
         * Set by each constructor call, so the latest Language built wins; reading it before any
         * is built throws UninitializedPropertyAccessException.
         */
        lateinit var instance: Language
    }

    private val persistence: Persistence = get()

    init {
        instance = this
    }

    class LanguageEntry(val localName: String, val isAccented: Boolean)

    fun getSupportedLanguage(): String {
        val osLanguage = getOsLanguage()
        val language = if (app.supportedLanguageCodes.contains(osLanguage)) {
            osLanguage
        } else {
            "en"
        }
        /**
         * Writing only on change keeps repeated getter calls from rewriting storage each time.
         */
        if (persistence.latestSupportedLanguage != language) {
            persistence.latestSupportedLanguage = language
        }
        return language
    }

    val supportedLanguagesWithLabels: List<Pair<String, String>>
        get() {
            // mutableMapOf keeps insertion order, and the source map is already sorted by native
            // name, so the returned pairs stay in that label order.
            val intersection = mutableMapOf<String, LanguageEntry>()
            allSupportedLanguagesWithLabels.entries.forEach { (key, value) ->
                if (app.supportedLanguageCodes.contains(key)) {
                    intersection[key] = value
                }
            }
            return intersection.map { entry -> Pair(entry.key, entry.value.localName) }
        }

    val isAccentLanguage: Boolean
        get() {
            val language = this.getSupportedLanguage()
            // Codes missing from the table give false; for example 'es' yields true and 'fr'
            // yields false.
            return allSupportedLanguagesWithLabels[language]?.isAccented ?: false
        }

    val isNonEnglish get() = this.getSupportedLanguage() != "en"

    fun selectedLanguageFallingBackToSupportedLanguage(context: Context): String {
        LocaleHelper.cachedSupportedLanguage?.let {
            return it
        }

        // A persisted user choice wins over the OS language and is cached, so later calls return
        // at the first check.
        LocaleHelper.localeCurrentlyPersistedInSettings(context)?.let {
            LocaleHelper.cachedSupportedLanguage = it
            return it
        }

        // getSupportedLanguage runs here and again on the next line, and each run may persist
        // latestSupportedLanguage.
        LocaleHelper.cachedSupportedLanguage = getSupportedLanguage()
        return getSupportedLanguage()
    }
}
