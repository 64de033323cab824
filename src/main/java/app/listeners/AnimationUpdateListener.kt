/*
 * Turns each frame of a ValueAnimator into a visual change on one of four kinds of object.
 * onAnimationUpdate casts target to the type its kind needs and writes that frame's value into it.
 * Kind 0 sets alpha from the animated value, and kind 1 computes a fade from the animated
 * fraction. Kind 2 animates a corner radius, and any other kind fades a drawer's scrim.
 */
package app.listeners

import android.animation.ValueAnimator
import android.view.KeyEvent
import androidx.camera.view.ScreenFlashView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.camera.core.Logger
import androidx.core.graphics.ColorUtils
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.navigation.DrawerLayoutUtils
import com.dralaro.practice.activities.PracticeActivity
import kotlin.math.PI
import kotlin.math.cos

/** Animation update listener that applies each animation step to [target] in the way chosen by [kind]. */
class AnimationUpdateListener(val target: KeyEvent.Callback?, val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val screenFlashView: ScreenFlashView = target as ScreenFlashView
                val floatValue: Float = animation.animatedValue as Float
                Logger.isDebugEnabled("ScreenFlashView")
                // The animator must produce Float values, or this cast throws ClassCastException.
                screenFlashView.setAlpha(animation.animatedValue as Float)
            }
            1 -> {
                val practiceActivity: PracticeActivity = target as PracticeActivity
                // Fades from fully visible to invisible and back over one animation cycle.
                practiceActivity.hintFlash.alpha =
                    (cos(animation.animatedFraction * 2 * PI.toFloat()) + 1) / 2f
            }
            2 -> {
                val rect: ClippableRoundedCornerLayout = target as ClippableRoundedCornerLayout
                val floatVal: Float = animation.animatedValue as Float
                // The clip rectangle stays at the view's current edges, so only the corner radius
                // changes from frame to frame.
                rect.updateClipBoundsAndCornerRadius(
                    rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), floatVal
                )
            }
            else -> {
                // The alpha moves linearly from the drawer's default scrim alpha at fraction 0
                // down to 0 at fraction 1, and only the alpha byte of the fixed color is replaced.
                // Halfway through, the scrim has about half its default alpha.
                val color: Int = ColorUtils.setAlphaComponent(
                    -1728053248,
                    AnimationUtils.lerp(
                        DrawerLayoutUtils.DEFAULT_SCRIM_ALPHA,
                        0,
                        animation.animatedFraction
                    )
                )
                (target as DrawerLayout).setScrimColor(color)
            }
        }
    }

}
