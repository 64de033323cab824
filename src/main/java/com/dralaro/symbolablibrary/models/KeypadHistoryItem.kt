/*
 * Wraps one key string. Equality and hash both use only key, so two items with the same key count
 * as duplicates in KeypadHistory.
 */
package com.dralaro.symbolablibrary.models

class KeypadHistoryItem
(val key: String) {


    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }

        if (obj is KeypadHistoryItem) {
            return obj.key == key
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

}
