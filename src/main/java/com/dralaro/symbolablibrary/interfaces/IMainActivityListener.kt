/*
 * Combines ISolutionFragmentHost and IClearsCurrentExpression with keypad, tab, view-height and
 * navigation controls for a main activity.
 */
package com.dralaro.symbolablibrary.interfaces

interface IMainActivityListener : ISolutionFragmentHost, IClearsCurrentExpression{

    fun homeFragmentReady()
    fun showKeypad(show: Boolean)
    fun showTabs(show: Boolean)
    fun getTotalViewHeight(): Int

    fun showNavActivity()
}
