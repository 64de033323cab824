/*
 * Lets callers toggle tabs and signal that examples are ready.
 */
package com.dralaro.symbolablibrary.interfaces

interface IMainNavigationActivity {

    fun showTabs(show: Boolean)
    fun examplesReady()
}
