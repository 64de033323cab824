/*
 * Checks that a topic set to false does not make a filter active, how an active filter renders as
 * tab-separated text, and that copy() gives a filter that is equal but independent.
 */
package com.dralaro.symbolablibrary.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NoteSelectionFilterTest {
    @Test
    fun onlySelectedEntriesFilterAndACopyIsIndependent() {
        val filter = NoteSelectionFilter()
        filter.topicFilter = mapOf("Algebra" to false)
        // A map whose only entry is false still leaves the filter blank.
        assertTrue(filter.isBlank)

        filter.topicFilter = mapOf("Algebra" to true, "Limits" to false)
        filter.filterFavorites = true
        assertFalse(filter.isBlank)
        // Only the true topic and the favourites flag appear, joined by a tab. Limits, set to
        // false, is left out.
        assertEquals("Algebra\tFavorite", filter.toString())

        val copy = filter.copy()
        assertEquals(filter, copy)
        // Giving the copy a new map leaves the original's topics and text unchanged.
        copy.topicFilter = mapOf("Algebra" to false)
        assertNotEquals(filter, copy)
        assertEquals("Algebra\tFavorite", filter.toString())
    }
}
