package com.dralaro.symbolablibrary.interfaces

/**
 * Each flag decides whether the matching optional setting is offered.
 */
interface ISettingPreferences {
    fun getShouldShowAsYouTypeSuggestions(): Boolean
    fun getShouldShowSearchHistory(): Boolean
    fun getShouldShowClearPracticeData(): Boolean
    fun getShouldShowLanguages(): Boolean
}
