/*
 * Shows a boolean-operator keypad as a popup activity and hands the chosen key's LaTeX back to the
 * caller. create starts it for a result with the caller's InputPopupSource in the intent. A Key
 * tap on the panel goes through KeyPressListener into setBooleanSelectionResult, which adds the
 * LaTeX to that same intent and sets it as the result. Opening fades the content in, and each exit
 * shown (background, close button, back, key selection) calls close, which finishes only when its
 * fade ends; getLatex then checks the codes and the echoed source.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.IKeyPressListener
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.panels.BooleanAlgebraKeypad
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import java.lang.ref.WeakReference

class BooleanOperatorSelectionPopupActivity : LanguageSensitiveActivity() {
    private lateinit var booleanPanel : BooleanAlgebraKeypad
    private lateinit var background : View
    private lateinit var animationBackground : View
    private lateinit var contentContainer : View

    companion object {
        /**
         * Base request code; create adds the caller's index to it, so index 2 gives 817.
         */
        private const val requestCode = 815
        private const val LATEX_EXTRA = "LATEX"
        private const val POPUP_SOURCE_EXTRA = "POPUP_SOURCE"
        /**
         * Full fade length in milliseconds; close scales it by the content's current opacity.
         */
        private const val DURATION = 100L

        @JvmStatic
        fun onBackgroundClicked(activity: BooleanOperatorSelectionPopupActivity, view: View) {
            activity.close()
        }

        @JvmStatic
        fun onCloseButtonClicked(activity: BooleanOperatorSelectionPopupActivity, view: View) {
            activity.close()
        }

        @JvmStatic
        fun updateCloseAnimation(activity: BooleanOperatorSelectionPopupActivity, animator: ValueAnimator) {
            activity.contentContainer.alpha = animator.animatedValue as Float
            activity.animationBackground.alpha = animator.animatedValue as Float
        }

        @JvmStatic
        fun updateOpenAnimation(activity: BooleanOperatorSelectionPopupActivity, animator: ValueAnimator) {
            activity.contentContainer.alpha = animator.animatedValue as Float
            activity.animationBackground.alpha = animator.animatedValue as Float
        }

        /**
         * Starts the popup for a result with no window animation, storing source so it comes back
         * inside the result intent.
         */
        fun create(activity: Activity, source: InputPopupSource, index: Int)
        {
            val intent = Intent(activity, BooleanOperatorSelectionPopupActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra(POPUP_SOURCE_EXTRA, source)
            activity.startActivityForResult(intent, requestCode + index)
        }

        /**
         * Returns the LaTeX only when the first argument equals 815 exactly, the second equals
         * RESULT_OK, and the source stored in data matches source; otherwise null, including when
         * data is null.
         */
        fun getLatex(resultCode: Int, resultId: Int, data: Intent?, source: InputPopupSource) : String? {
            if (resultCode != requestCode) return null
            if (resultId != RESULT_OK) return null

            val resultSource = if (data == null) null else {
                // API 33 has a typed getSerializableExtra; older versions use the untyped call,
                // and the safe cast below turns anything that is not an InputPopupSource into
                // null.
                val source = if (Build.VERSION.SDK_INT >= 33)
                    data.getSerializableExtra(POPUP_SOURCE_EXTRA, InputPopupSource::class.java) else
                    data.getSerializableExtra(POPUP_SOURCE_EXTRA)
                source as? InputPopupSource
            } ?: return null
            if (resultSource != source) return null

            return data?.getStringExtra(LATEX_EXTRA)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.activity_keypad2_boolean_operator_selection_popup)

        booleanPanel = findViewById(R.id.boolean_panel)

        background = findViewById<View>(R.id.background).apply {
            setOnClickListener(BooleanOperatorClickListener(this@BooleanOperatorSelectionPopupActivity, 0))
        }

        booleanPanel.keyPressListener = KeyPressListener(this)

        animationBackground = findViewById(R.id.animation_background)
        contentContainer = findViewById(R.id.content_container)

        findViewById<ImageView>(R.id.btn_close_dialog).setOnClickListener(BooleanOperatorClickListener(this, 1))

        // With the window transitions cleared, the alpha fade started by open is the only entry
        // animation.
        window.enterTransition = null
        window.exitTransition = null

        open()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                close()
            }
        })
    }

    private fun open()
    {
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.addUpdateListener(BooleanOperatorAnimationListener(this, 1))
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.duration = DURATION
        anim.start()
    }

    private fun close()
    {
        // Starting at the container's present opacity means a fully opaque popup fades over 100
        // ms, while one at alpha 0.5 takes 50 ms under the duration set below.
        val anim = ValueAnimator.ofFloat(contentContainer.alpha, 0f)
        anim.addUpdateListener(BooleanOperatorAnimationListener(this, 0))
        anim.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) = Unit
            // finish runs only after the fade ends, and overridePendingTransition(0,0) suppresses
            // the system exit animation.
            override fun onAnimationEnd(animation: Animator) = finish().also { overridePendingTransition(0,0) }
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        anim.interpolator = AccelerateDecelerateInterpolator()
        // Fade out over a time proportional to the remaining opacity
        anim.duration = (contentContainer.alpha * DURATION).toLong()
        anim.start()
    }

    /**
     * The result reuses the launching intent, so it still carries the POPUP_SOURCE extra that
     * getLatex compares against.
     */
    private fun setBooleanSelectionResult(latex: String?) {
        intent.putExtra(LATEX_EXTRA, latex)
        setResult(RESULT_OK, intent)
        close()
    }

    /**
     * Holds the activity only through a weak reference; once it has been collected, presses are
     * dropped.
     */
    class KeyPressListener(act: BooleanOperatorSelectionPopupActivity) : IKeyPressListener {
        private val ref: WeakReference<BooleanOperatorSelectionPopupActivity> = WeakReference(act)

        override fun dismissAllPopups() = Unit

        override fun keyPressed(tapAction: TapAction) {
            val act = ref.get() ?: return
            // Only plain Key actions produce a result; any other tap action is ignored and the
            // popup stays open.
            val key = if (tapAction is TapAction.Key) tapAction else return
            act.setBooleanSelectionResult(key.string)
        }
    }
}
