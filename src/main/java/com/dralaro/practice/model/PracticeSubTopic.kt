/*
 * A subtopic that adds a level, per-language level names, and flags for selection and
 * obsolescence.
 */
package com.dralaro.practice.model

import android.content.Context

class PracticeSubTopic : HasDisplayName() {

    var level: String? = null
    var languages: List<String> = emptyList()
    fun levelDisplayName(context: Context): String? {
        val lang = PracticeSubjectLibrary.application.language.selectedLanguageFallingBackToSupportedLanguage(context)
        // Uses the selected language's level name, or else the raw level, which may be null.
        return levelTranslations[lang] ?: level
    }

    var levelTranslations: Map<String, String?> = emptyMap()
    var selectedInCreateQuizActivity: Boolean = false
    var obsolete: Boolean = false
}
