/*
 * Keypad key that shows a fit-centered image and a red strip along its bottom edge that is hidden
 * when the key is deselected. Clicks and triggerKeyTapped both go to the listener set by
 * setConcreteListener and do nothing until one is set. Measuring is constrained by ratio, and the
 * popup-panel hooks of IKeypadAtom are no-ops.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.keypad2.IKeypadAtom
import com.dralaro.symbolablibrary.ui.keypad2.KeypadState
import com.dralaro.symbolablibrary.ui.keypad2.KeypadViewExtensions
import com.dralaro.symbolablibrary.ui.keypad2.Ratio

class BottomBarSelectedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IKeypadAtom {
    private val imageView: ImageView = ImageView(context, attrs, defStyleAttr)
    private val bottomBar: View = View(context, attrs, defStyleAttr)
    private var listener: IConcreteKeyPressListener? = null

    var ratio = Ratio.Square

    init {
        this.isFocusable = true
        this.isClickable = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        this.apply {
            // The image fills the button minus the same inset dimension on all four sides.
            val imageNewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER).apply {
                resources.getDimensionPixelSize(R.dimen.keypad2_keyboard_selected_button_image_margins).apply {
                    setMargins(this, this, this, this)
                }
            }
            addView(imageView, imageNewParams)

            bottomBar.setBackgroundColor(context.getColor(R.color.dralaro_bg_red))
            // The bar spans the full width at the dimension's height, anchored to the bottom; the
            // dimension is truncated to whole pixels.
            val barNewParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimension(R.dimen.keypad2_selected_keypad_bottom_bar_height).toInt(), Gravity.BOTTOM)
            addView(bottomBar, barNewParams)

            setOnClickListener {
                listener?.keyTapped()
            }
        }
    }

    override val concreteView get() = this
    override fun triggerKeyTapped() { listener?.keyTapped() }
    override fun setConcreteListener(listener: IConcreteKeyPressListener) { this.listener = listener }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming specs are replaced by ones derived from ratio, Square unless changed,
        // before the normal FrameLayout measure.
        val p = KeypadViewExtensions.run { measureSpecsForRatio(ratio, widthMeasureSpec, heightMeasureSpec) }
        super.onMeasure(p.first, p.second)
    }

    /**
     * This key never opens a popup, so all panel calls are ignored.
     */
    override fun setPopupPanel(panel: KeypadPopupPanel?) = Unit
    override fun updatePopupPanel(state: KeypadState) = Unit
    override fun dismissPopupPanel() = Unit

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // FrameLayout children overlap, so hiding the bar with GONE does not move the image.
        bottomBar.visibility = if (selected) VISIBLE else GONE
    }

    fun setDrawable(@DrawableRes drawableId: Int)
    {
        imageView.setImageDrawable(this.context.getDrawable(drawableId))
    }
    fun setForegroundTintColorStateList(colors: ColorStateList?) {
        imageView.imageTintList = colors
    }
}
