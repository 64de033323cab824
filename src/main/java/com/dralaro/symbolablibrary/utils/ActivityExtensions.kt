/*
 * Shows dialogs and toasts from an Activity, using a null-safe check that yields the activity only
 * while it is neither finishing nor destroyed. Each dialog helper returns early when that check
 * fails, builds an AlertDialog on the calling thread, then checks again and creates and shows the
 * dialog on the UI thread. Fragments and nullable activities reach the same check through the
 * getSafeActivity forms at the end.
 */
package com.dralaro.symbolablibrary.utils

import android.app.Activity
import android.text.InputType
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dralaro.symbolablibrary.R

fun Activity.showMessage(message: String,
                         useToast: Boolean = false,
                         isError: Boolean = false,
                         onDismiss: (() -> Unit)? = null) {
    // Forwards to the overload that also takes a title, passing no title.
    showMessage(message, useToast, isError, onDismiss, null)
}

fun Activity.showMessage(message: String,
                         useToast: Boolean = false,
                         isError: Boolean = false,
                         onDismiss: (() -> Unit)? = null,
                         title: String? = null) {

    // Nothing is shown, not even a toast, when the activity is null, finishing or destroyed.
    val activity = this.getSafeActivity() ?: return
    if (useToast) {
        // The toast path ignores isError, title and onDismiss, so onDismiss is never called for a
        // toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        return
    }


    val alertDialogBuilder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(this.getString(R.string.ok)) { _, _ ->
            }
    // An error replaces any given title with the error string and adds the alert icon.
    if (isError) {
        alertDialogBuilder
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.error_performing_request)
    }

    // The activity is checked again before posting, so a screen that finished after building gets
    // no dialog.
    this.getSafeActivity()?.runOnUiThread {
        val dialog = alertDialogBuilder.create()
        if (onDismiss != null) {
            // Because the dialog cannot be cancelled, this normally fires after the OK button
            // closes it.
            dialog.setOnDismissListener { onDismiss.invoke() }
        }
        // Any exception from show is swallowed, so on failure no dialog appears and onDismiss
        // never runs.
        try {
            dialog.show()
        } catch (e: Exception) {
        }
    }
}

fun Activity.showPrompt(message: String,
                        destructiveLabel: String,
                        neutralButtonLabelId: Int = R.string.no_cancel,
                        neutralClickListener: (() -> Unit)? = null,
                        destructiveAction: () -> Unit
) {
    showPrompt(message, destructiveLabel, neutralButtonLabelId, neutralClickListener, destructiveAction, null)
}

fun Activity.showPrompt(message: String,
                        destructiveLabel: String,
                        neutralButtonLabelId: Int = R.string.no_cancel,
                        neutralClickListener: (() -> Unit)? = null,
                        destructiveAction: () -> Unit,
                        title: String? = null
) {

    // The dialog is cancelable, so back or an outside tap closes it without calling either
    // callback.
    val activity = this.getSafeActivity() ?: return
    val alertDialogBuilder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(destructiveLabel) { _, _ -> destructiveAction.invoke() }
            .setNeutralButton(this.getString(neutralButtonLabelId)) { _, _ -> neutralClickListener?.invoke() }

    this.getSafeActivity()?.runOnUiThread {
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

}

/**
 * message and positiveButtonLabelId are string resource ids; with cancelling off, the single
 * button is the only way to close the dialog.
 */
fun Activity.showPromptNotCancelable(message: Int,
                                     positiveButtonLabelId: Int,
                                     onDestructiveAction: () -> Any?) {

    val activity = this.getSafeActivity() ?: return
    val alertDialogBuilder = AlertDialog.Builder(activity)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(positiveButtonLabelId) { _, _ -> onDestructiveAction.invoke() }

    this.getSafeActivity()?.runOnUiThread {
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

}

/**
 * Each callback is optional; a null one still lets its button close the dialog.
 */
fun Activity.showPromptWithNegative(message: Int,
                                    positiveButtonLabelId: Int,
                                    positiveClickListener: (() -> Any?)?,
                                    negativeButtonLabelId: Int,
                                    negativeClickListener: (() -> Any?)?,
                                    neutralButtonLabelId: Int = R.string.cancel,
                                    neutralClickListener: (() -> Any?)? = null
) {

    val activity = this.getSafeActivity() ?: return
    val alertDialogBuilder = AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(positiveButtonLabelId) { _, _ -> positiveClickListener?.invoke() }
            .setNeutralButton(neutralButtonLabelId) { _, _ -> neutralClickListener?.invoke() }
            .setNegativeButton(negativeButtonLabelId) { _, _ -> negativeClickListener?.invoke() }

    this.getSafeActivity()?.runOnUiThread {
        val dialog = alertDialogBuilder.create()
        dialog.show()
    }

}

/**
 * Shows a single-line text field prefilled with initialValue and hands the trimmed text to okFunc.
 */
fun Activity.showTextPrompt(initialValue: String?, titleId: Int, okText: Int, okFunc: ((String) -> Any?)?, cancelText: Int = R.string.cancel, cancelFunc: (() -> Any?)?)
{
    val activity = this.getSafeActivity() ?: return
    val alertDialogBuilder = AlertDialog.Builder(activity)
    val editText = EditText(activity)
    val editTextFlags = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
    editText.inputType = editTextFlags
    editText.setText(initialValue)
    // Puts the cursor after the prefilled text so typing appends to it.
    editText.setSelection(editText.text.length)
    alertDialogBuilder.setView(editText)
    alertDialogBuilder.setTitle(titleId)
    // The text is trimmed before the callback, so "  abc " arrives as "abc".
    alertDialogBuilder.setPositiveButton(okText) { _ , _ -> okFunc?.invoke(editText.text.toString().trim()) }
    alertDialogBuilder.setNegativeButton(cancelText) { _, _ -> cancelFunc?.invoke() }
    this.getSafeActivity()?.runOnUiThread {
        val dialog = alertDialogBuilder.create()
        // Show the keyboard together with the dialog
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }
}

/**
 * A fragment that is not attached has a null activity, which the check turns into null.
 */
fun Fragment.getSafeActivity(): Activity? {
    return activity.getSafeActivity()
}

/** The same, read as the property `safeActivity`. */
val Fragment.safeActivity: Activity?
    @JvmName("safeActivityOf") get() = getSafeActivity()

/** The same for an activity, read as the property `safeActivity`. */
val Activity?.safeActivity: Activity?
    @JvmName("safeActivityOf") get() = getSafeActivity()

/** The same, called as `getSafeActivity(fragment)`. */
@JvmName("getSafeActivityOfFragment")
fun getSafeActivity(fragment: Fragment): Activity? = fragment.getSafeActivity()

/** The same, called as `getSafeActivity(activity)`. */
@JvmName("getSafeActivityOfActivity")
fun getSafeActivity(activity: Activity?): Activity? = activity.getSafeActivity()

/** Returns the activity only while it is neither finishing nor destroyed. */
fun Activity?.getSafeActivity(): Activity? {
    // A destroyed activity can no longer show windows, so it is treated like a missing one.
    return if (this != null && !this.isFinishing && !this.isDestroyed) {
        this
    } else {
        null
    }
}
