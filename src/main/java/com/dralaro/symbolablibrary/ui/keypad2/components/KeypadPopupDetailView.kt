/*
 * A KeypadPanel fixed to popup use, with no separators and keys built with forPopup set; the
 * secondary constructor starts it with no rows.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.content.Context
import android.util.AttributeSet
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor

class KeypadPopupDetailView constructor(descriptors: List<List<Descriptor>>, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, addKeyPressesToHistory : Boolean = false) : KeypadPanel(descriptors, context, attrs, defStyleAttr, separators = SeparatorStyle.None, forPopup = true, addKeyPressesToHistory = addKeyPressesToHistory) {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(listOf(), context, attrs, defStyleAttr)
}
