/*
 * A Bolts continuation that dispatches on kind. Kind 0 treats target as a CameraCaptureFragment,
 * extra as latex and message as the error body. Any other kind passes everything to
 * AddChangeEmailActivity.handleEmailResult. The casts throw ClassCastException if the arguments do
 * not match the kind.
 */
package app.camera

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.activities.settings.AddChangeEmailActivity
import com.dralaro.symbolablibrary.utils.log
import com.dralaro.symbolablibrary.utils.getSafeActivity
import bolts.Task

class ResultCallback(val kind: Int, val target: Any, val extra: Any?, val message: String?) :
    (Task<*>) -> Any? {
    override fun invoke(p: Task<*>): Any? {
        return when (kind) {
            0 -> {
                with(target as CameraCaptureFragment) {
                    this.getSafeActivity()?.let {
                        if (message != null) {
                            // Latex is shown only when both message and latex are non-null. With a
                            // null message, nothing is shown even if latex exists.
                            val latex = extra as String?
                            if (latex != null) {
                                // We may have received a parse failure notice, but we may still have latex to parse
                                FirebaseCrashlytics.getInstance().log(Log.INFO, CameraCaptureFragment.TAG, "OCR failed with error: $message")
                                this.showParsedLatex(latex)
                            }
                        }
                        // The branch yields Unit when an activity is attached, and null otherwise.
                        Unit
                    }
                }
            }
            else -> {
                AddChangeEmailActivity.handleEmailResult(target as AddChangeEmailActivity, message, extra as IApplication, p)
            }
        }
    }
}
