/*
 * Callback that receives the text of a pressed keyword.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

interface IKeywordPressListener
{
    fun onKeywordPressed(keyword: String)
}
