package app.practice.ui

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.utils.getSafeActivity
import app.dispatch3.StateRunnable

/**
 * Continuation for the practice screen. Mode 0 handles the result of saving or removing a note;
 * any other mode re-enables the keyboard scroll bar and then reports a failure or clears the input.
 *
 * @property activity The activity to update when complete.
 * @property enabled Whether the note was being removed; its inverse becomes the saved state when
 * the request succeeds. Also handed on when reporting a failure.
 * @property mode The mode that the callback should operate in.
 */
class SaveNoteCallback<T>(
    val activity: PracticeActivity,
    val enabled: Boolean,
    val mode: Int
) : bolts.Continuation<T, Unit?> {

    /**
     * The callback function.
     */
    override fun then(result: bolts.Task<T>): Unit? {
        return with(activity) {
            when (mode) {
                0 -> {
                    // A null result leaves the screen unchanged.
                    val actualResult = result.result as INetworkClient.SaveNoteResult?
                    actualResult?.also {
                        when (it) {
                            INetworkClient.SaveNoteResult.Failed -> {
                            }
                            INetworkClient.SaveNoteResult.UpgradeRequired -> {
                            }
                            // Only this result changes the saved state, to the inverse of enabled,
                            // and refreshes the screen. Failed and UpgradeRequired keep it.
                            INetworkClient.SaveNoteResult.Succeeded -> {
                                problemGetter.setInPractice(!enabled)
                                refreshProblem()
                            }
                        }
                    }
                    Unit
                }
                else -> {

                    // The scroll bar is re-enabled on both the failure and the success path.
                    keyboardController.mathKeyboardFragment.changingContainerDynamic.isHorizontalScrollBarEnabled = true

                    // On failure the exception is recorded, then StateRunnable mode 2 is posted
                    // only if the activity is still usable.
                    if (result.isFaulted) {
                        FirebaseCrashlytics.getInstance().recordException(result.error)

                        getSafeActivity(activity)?.let {
                            it.runOnUiThread(
                                StateRunnable(
                                    it,
                                    enabled,
                                    2
                                )
                            )
                            Unit
                        }
                    } else {
                        // The input clear is posted to the UI thread, while refreshProblem runs right
                        // away and still runs when no usable activity is found.
                        getSafeActivity(activity)?.runOnUiThread(PracticeUiUpdater(this, 0))

                        refreshProblem()
                        Unit
                    }
                }
            }
        }
    }
}
