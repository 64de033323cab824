/*
 * An image view that implements Checkable and adds state_checked to its drawable state, so
 * state-list drawables and tints can show the checked look. setChecked and toggle update the flag
 * and refresh the drawable state, which calls back into onCreateDrawableState.
 */
package views

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {
    
    private var checked = false
    
    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }
    
    override fun isChecked(): Boolean {
        return checked
    }
    
    override fun setChecked(isChecked: Boolean) {
        if (checked == isChecked) return
        
        checked = isChecked
        refreshDrawableState()
    }
    
    override fun toggle() {
        isChecked = !checked
    }
    
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so state_checked can be merged in without overflowing the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }
}
