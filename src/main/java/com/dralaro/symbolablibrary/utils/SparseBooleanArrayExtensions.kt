/*
 * Yields the keys whose value is true, in index order, skipping false entries.
 */
package com.dralaro.symbolablibrary.utils

import android.util.SparseBooleanArray

val SparseBooleanArray.checkedItems: Iterable<Int>
    get() = (0 until size())
        .filter { valueAt(it) }
        .map { keyAt(it) }
