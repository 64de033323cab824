/*
 * Pairs a LaTeX string with a moveBack count, both read-only.
 */
package com.dralaro.symbolablibrary.ui.keypad

class MatrixInputResponse (val latex: String, val moveBack: Int)
