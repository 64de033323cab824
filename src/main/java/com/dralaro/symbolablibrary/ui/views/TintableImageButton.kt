/*
 * Image button whose onTouchEvent reads the masked action and then returns whatever
 * AppCompatImageButton's handler returns for the event.
 */
package com.dralaro.symbolablibrary.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageButton

class TintableImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageButton(context, attrs, defStyle) {

    companion object {

        private val TintColor  = Color.argb(100, 255, 255, 255)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val actionMasked = event?.actionMasked

        if (actionMasked == null || actionMasked == MotionEvent.ACTION_DOWN) {
        } else if (actionMasked == null || actionMasked == MotionEvent.ACTION_CANCEL) {
        } else if (actionMasked != null && actionMasked == MotionEvent.ACTION_UP) {

        }

        val toReturn = super.onTouchEvent(event)

        return toReturn
    }

}
