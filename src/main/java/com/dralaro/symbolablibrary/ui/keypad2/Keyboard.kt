/*
 * Describes which keyboard the keypad shows: either an alphabetical board from a fixed enum or a
 * math board, each wrapped so its label comes from the inner board. Equality compares the inner
 * boards, so two wrappers built around equal boards match even though they are separate objects.
 * Hash codes come from a prefix plus the label.
 */
package com.dralaro.symbolablibrary.ui.keypad2

import androidx.annotation.StringRes
import com.dralaro.symbolablibrary.R

sealed class Keyboard(val label: String) {

    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        // A Math and an Alphabetical wrapper never match, even when their labels are the same.
        return when (this) {
            is Alphabetical -> {
                (other is Alphabetical && board == other.board)
            }
            is Math -> {
                (other is Math && board == other.board)
            }
        }.exhaustive
    }

    override fun hashCode(): Int {
        return when (this) {
            is Alphabetical -> {
                "Main-$label".hashCode()
            }
            is Math -> {
                "Math-$label".hashCode()
            }
        }.exhaustive
    }

    enum class KeywordCategory(@StringRes val titleRes: Int) {
        Recent(R.string.keywords_recent), Algebra(R.string.keywords_algebra), Geometry(R.string.keywords_geometry),
        Calculus(R.string.keywords_calculus), Matrix(R.string.keywords_matrix), Functions(R.string.keywords_functions)
    }

    class Math(val board: MathKeyboard): Keyboard(board.label)

    class Alphabetical(val board: MainKeyboard): Keyboard(board.label)

    enum class MainKeyboard(val label: String) {
        ABC("English"), Greek("Greek"), Chemistry("Chemistry")
    }

    sealed class MathKeyboard(val label: String) {
        override fun equals(other: Any?): Boolean {
            if (other == null) return false

            return when (this) {
                is Recents -> {
                    other is Recents
                }
                is Basic -> {
                    other is Basic
                }
                is Functions -> {
                    other is Functions
                }
                is Algebra -> {
                    other is Algebra
                }
                is Keywords -> {
                    // A Keywords with a null category matches every Keywords, so Keywords(null)
                    // equals Keywords(Algebra), while Keywords(Algebra) only equals a Keywords
                    // whose category is Algebra.
                    other is Keywords && (this.category == null || this.category == other.category)
                }
            }.exhaustive
        }

        override fun hashCode(): Int {
            // The four fixed boards each have a single label, so all instances of one of those
            // subclasses hash the same.
            return label.hashCode()
        }

        class Recents : MathKeyboard("Recent")
        class Basic : MathKeyboard("Basic")
        class Functions : MathKeyboard("Functions")
        class Algebra : MathKeyboard("Algebra")
        /**
         * The category name goes into the label, for example "Keywords-Algebra", or
         * "Keywords-null" when there is no category.
         */
        class Keywords(val category: KeywordCategory?) : MathKeyboard("Keywords-${category?.name ?: "null"}")
    }
}
