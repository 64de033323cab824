/*
 * Carries a LaTeX string together with its move-back count.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

class LatexResponse(val latex: String, val moveBack: Int)
