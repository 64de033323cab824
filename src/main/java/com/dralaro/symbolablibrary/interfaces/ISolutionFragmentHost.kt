/*
 * Declares the callbacks a solution screen uses to reach whatever hosts it: closing, showing a
 * message or another solution, reading examples data and pre-filled edit box values, and starting
 * an upgrade.
 */
package com.dralaro.symbolablibrary.interfaces

import com.dralaro.symbolablibrary.models.Host
import com.dralaro.symbolablibrary.models.SolutionQuery
import com.dralaro.symbolablibrary.models.userdata.UserSettings

interface ISolutionFragmentHost
{
    fun closeSolution()
    fun showMessage(message: String, isError: Boolean)
    // stepOptions has no default but follows the defaulted addToHistory, so callers either pass
    // addToHistory positionally or name stepOptions.
    fun showSolution(query: SolutionQuery, solutionOrigin: String, pageContext: String?, addToHistory: Boolean = true, stepOptions: UserSettings.StepOptions, closeOthers: Boolean = true, existingSolutionObject: String? = null)
    fun getExamplesDataNodeOnce(): IDataNode?
    fun getHost(): Host
    fun getPrePopulatedEditBoxExpression(): String
    fun getPrePopulatedEditBoxMoveback(): Int
    fun upgrade(source: String, features: List<String>, errorCodeString: String?, offeringIdentifier: String?, cancelButtonText: String?)
}
