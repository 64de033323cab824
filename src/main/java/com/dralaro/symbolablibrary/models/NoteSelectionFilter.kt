/*
 * Holds which types, topics and tags are selected, plus a favorites flag, and compares filters by
 * their selected keys only.
 */
package com.dralaro.symbolablibrary.models

/**
 * Gives a filter to the notes list to select notes by their contents
 */
class NoteSelectionFilter {
    var filterFavorites = false
    var typeFilter: Map<String, Boolean> = mutableMapOf()
    var topicFilter: Map<String, Boolean> = mutableMapOf()
    var tagFilter: Map<String, Boolean> = mutableMapOf()


    fun copy(): NoteSelectionFilter {
        val newFilter = NoteSelectionFilter()
        newFilter.filterFavorites = this.filterFavorites
        newFilter.typeFilter = this.typeFilter.toMap()
        newFilter.topicFilter = this.topicFilter.toMap()
        newFilter.tagFilter = this.tagFilter.toMap()
        return newFilter
    }

    /**
     * True when nothing is selected, which matches toString returning an empty string.
     */
    val isBlank: Boolean
        get() = !filterFavorites && listOf(typeFilter, topicFilter, tagFilter).all { list -> list.all { !it.value } }

    override fun equals(other: Any?): Boolean {
        return other is NoteSelectionFilter && other.toString().equals(this.toString())
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    /**
     * Lists the true keys of the type, topic and tag filters, then "Favorite" if set, joined by
     * tabs. For example, type {a=true, b=false}, tag {x=true} and favorites on give a, x and
     * Favorite separated by tabs. Entries set to false are dropped, so equals and hashCode treat
     * them as absent.
     */
    override fun toString(): String {
        val favoriteFilter = mapOf("Favorite" to filterFavorites)
        return listOf(typeFilter, topicFilter, tagFilter, favoriteFilter).fold(emptyList<String>()) { running, newFilter -> running + newFilter.toList().filter {it.second}.map {it.first} }.joinToString(
            "\t"
        )
    }
}
