/*
 * Runs one deferred action chosen by kind, with arg as its single integer input and target cast to
 * the object that kind works on. Kind 0 resizes the input web view and kind 1 settles a side
 * sheet. Kinds 2 and 3 forward arg to a font or capture callback, and any other kind closes the
 * held surfaces of a set of capture sessions.
 */
package app.practice.ui

import android.util.TypedValue
import android.view.View
import androidx.camera.camera2.internal.SynchronizedCaptureSessionBaseImpl
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.DeferrableSurface
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.sidesheet.SideSheetBehavior
import com.dralaro.practice.activities.PracticeActivity

class DispatchRunnable(
    val arg: Int,
    val kind: Int,
    val target: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val targetActivity = target as PracticeActivity
                val params = targetActivity.inputWebView.layoutParams
                // arg is a height in dp, converted to pixels and truncated: 100 dp at density 2.0
                // gives 200 px.
                params.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    arg.toFloat(),
                    targetActivity.resources.displayMetrics
                ).toInt()
                targetActivity.inputWebView.setLayoutParams(params)
                targetActivity.inputWebView.forceLayout()
            }

            1 -> {
                val targetBehavior = target as SideSheetBehavior<View>
                // When viewRef yields no view, no settling starts; otherwise the sheet moves
                // toward state arg.
                val view = targetBehavior.viewRef.get()
                if (view != null) {
                    targetBehavior.startSettling(view, arg, false)
                }
            }

            2 -> {
                val targetEffect = target as ResourcesCompat.FontCallback
                targetEffect.onFontRetrievalFailed(arg)
            }

            3 -> {
                val targetLayout = target as CameraCaptureCallback
                targetLayout.onCaptureCancelled(arg)
            }

            else -> {
                val closeables = target as LinkedHashSet<SynchronizedCaptureSessionBaseImpl>
                for (closeable in closeables) {
                    // Only arg 5 closes anything; with any other arg the loop passes over every
                    // session untouched.
                    if (arg == 5) {
                        // The check and the iteration both run while holding the entry's
                        // mLock.
                        synchronized(closeable.mLock) {
                            // Surfaces are closed only for a session that is still open and whose
                            // held list is set.
                            if (closeable.isCameraCaptureSessionOpen() && closeable.mHeldDeferrableSurfaces != null) {
                                closeable.debugLog("Close DeferrableSurfaces for CameraDevice error.")
                                val iterator1 = closeable.mHeldDeferrableSurfaces!!.iterator()
                                while (iterator1.hasNext()) {
                                    (iterator1.next() as DeferrableSurface).close()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
