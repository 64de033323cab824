/*
 * Holds one callback object that runs one of four handlers, picked by the integer action code,
 * casting receiver, param and the invoke argument to the types that handler expects. Codes 0 to 2
 * pass a Task result on to search history cleanup or to the account details and account deletion
 * screens. Any other code treats the argument as a practice keypad button and types its text. The
 * casts are unchecked, so whoever builds the callback must pair each code with matching receiver
 * and param types, or invoke throws ClassCastException.
 */
package com.dralaro.symbolablibrary.models

import android.app.Activity
import android.content.Context
import android.view.View
import com.dralaro.practice.model.PracticeButton
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.activities.settings.AccountDetailsActivity
import com.dralaro.symbolablibrary.ui.activities.settings.AccountManagementActivity
import app.keypad.PracticeKeypadFragment
import bolts.Task

// This is for when a lambda has multiple actions
class MultiActionCallback(
    @JvmField val action: Int,
    @JvmField val receiver: Any?,
    @JvmField val param: Any?
) : (Any?) -> Any? {

    /**
     * Every branch yields a value, so the result fits the (Any?) -> Any? signature.
     */
    override fun invoke(arg: Any?): Any? {
        return when (action) {
            0 -> {
                (receiver as SearchHistory).
                    removeUnrenderableItems(param as Context, arg as Task<*>?)
            }
            1 -> {
                (receiver as AccountDetailsActivity).
                    onUpdateAccountDetailsComplete(param as View, arg as Task<*>?)
            }
            2 -> {
                AccountManagementActivity.
                    onDeleteAccountResult(receiver as AccountManagementActivity, param as IApplication, arg as Task<*>)
            }
            else -> {
                val practiceButton = arg as PracticeButton
                val practiceKeypadFragment = receiver as PracticeKeypadFragment

                // Needs the fragment to be attached: a null activity casts null to the non-null
                // IApplication type and throws.
                val application = practiceKeypadFragment.activity?.application as IApplication
                val selectedLanguage = application.language
                    .selectedLanguageFallingBackToSupportedLanguage(
                        param as Activity
                    )

                // Fall back to English
                val buttonToInsert = practiceButton.translations[selectedLanguage]?.write
                    ?: practiceButton.translations["en"]?.write

                // If neither the selected language nor "en" has a write value, nothing is typed.
                if (buttonToInsert != null) {
                    practiceKeypadFragment.keyboardListener?.keypadDidType(
                        content = buttonToInsert,
                        selectionStartBeforeAction = practiceButton.moveBack,
                        beforeLeftParentheses = "DynamicKeypad"
                    )
                }
                Unit
            }
        }
    }
}
