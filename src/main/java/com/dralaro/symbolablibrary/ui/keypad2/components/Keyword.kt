/*
 * Holds a keyword's id and label; two keywords are equal only when both strings match, and the
 * hash is taken from both.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

class Keyword(val uniqueId: String, val displayText: String) {

    override fun equals(other: Any?): Boolean {
        if (other !is Keyword) return false
        return (other.displayText == this.displayText) && (other.uniqueId == this.uniqueId)
    }

    override fun hashCode(): Int {
        return "${uniqueId} -- ${displayText}".hashCode()
    }
}
