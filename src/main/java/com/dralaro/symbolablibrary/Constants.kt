/*
 * Groups shared string keys and compile-time boolean switches in one object; because each is
 * const, the values are inlined where used, so changing a flag needs a rebuild.
 */
package com.dralaro.symbolablibrary

object Constants {

    const val POPULATE_EXAMPLES_FROM_URL = "POPULATE_EXAMPLES_FROM_URL"
    const val POPULATE_EDIT_BOX_FOR_REDIRECT_FROM_SOL = "populate_edit_box_redirect_from_sol"
    const val POPULATE_EDIT_BOX_MOVE_BACK = "populate_edit_box_move_back"
    const val POPULATE_EDIT_BOX = "populate_edit_box"
    const val EXPRESSION_STR = "expression_str"

    const val ORIGIN = "origin"
    const val REFERRER = "referrer"

    const val TEST_MODE = false
    const val STRICT_MODE = true
    const val DEBUG_LATEX = true

    const val TEST_PURCHASE = false
    const val TEST_PURCHASE_CONSUME = false
}
