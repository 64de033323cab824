/*
 * Flags saying which settings entries should be shown.
 */
package com.dralaro.symbolablibrary.interfaces

interface ISettingPreferences {
    val shouldShowAsYouTypeSuggestions: Boolean
    val shouldShowSearchHistory: Boolean
    val shouldShowClearPracticeData: Boolean
    val shouldShowLanguages: Boolean
}
