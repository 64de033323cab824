package transition

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import com.dralaro.practice.model.CropView

/**
 * Completes the task that CropView.waitForLayout handed out once a layout change of the crop
 * square has finished animating.
 */
class CropTransitionListener(private val cropView: CropView) : LayoutTransition.TransitionListener {
    override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
    }

    override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        cropView.completionSource.trySetResult(null)
    }
}
