/*
 * Base for keyed items whose shown name comes from a per-language map and falls back to the key.
 */
package com.dralaro.practice.model

import android.content.Context

abstract class HasDisplayName {

    lateinit var key: String

    var translations: Map<String, String> = emptyMap()

    fun displayName(context: Context): String {
        val lang = PracticeSubjectLibrary.application.language.selectedLanguageFallingBackToSupportedLanguage(context)
        return translations[lang] ?: key

    }
}
