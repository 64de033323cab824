/*
 * Holds one nullable keyword command. Equality compares the current command, two null commands are
 * equal, and a null command hashes to 0.
 */
package com.dralaro.symbolablibrary.models

class KeywordHistoryItem (
    var keywordCommand: String? = null
){
    override fun equals(obj:Any?): Boolean {
        if (obj == null) {
            return false
        }

        return if (obj is KeywordHistoryItem) {
            obj.keywordCommand == keywordCommand
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return keywordCommand?.hashCode() ?: 0
    }
}
