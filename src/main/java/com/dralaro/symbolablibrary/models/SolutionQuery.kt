/*
 * Models a query to solve as a Parcelable hierarchy: the Empty singleton, free UserInput, or a
 * DralaroQuestion that carries separate expression and display strings. writeToParcel writes a
 * type tag followed by both strings, and Creator reads them back in that same order to rebuild the
 * matching subclass, with unknown tags giving a plain SolutionQuery.
 */
package com.dralaro.symbolablibrary.models

import android.os.Parcel
import android.os.Parcelable

open class SolutionQuery : Parcelable {

    object Empty: SolutionQuery()

    /**
     * True only for the Empty object; a UserInput holding "" still counts as not empty.
     */
    val isEmpty: Boolean get() = this is Empty

    val isNotEmpty: Boolean get() = !isEmpty

    companion object {
        fun fromQuestionAndDisplay(question: String?, display: String?): SolutionQuery? {
            // Both strings are required; if either is null, no query is built.
            if (question == null || display == null) {
                return null
            }
            return DralaroQuestion(question, display)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SolutionQuery> = Creator()
    }

    /**
     * The base versions return "", so Empty and plain instances write empty strings to the parcel.
     */
    open fun getQueryString(): String {
        return ""
    }

    open fun getDisplayString(): String {
        return ""
    }

    class UserInput(val userInput: String) : SolutionQuery() {
        override public fun getQueryString(): String {
            return userInput
        }

        override public fun getDisplayString(): String {
            return userInput
        }
    }

    class DralaroQuestion(val expression: String, val display: String) : SolutionQuery() {
        override fun getQueryString(): String {
            return expression
        }

        override fun getDisplayString(): String {
            return display
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Must match createFromParcel, which reads back this int and both strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Tags: 0 Empty, 1 plain base instance, 2 UserInput, 3 DralaroQuestion; createFromParcel
        // decodes the same numbers.
        dest.writeInt(when (this) {
            is Empty -> 0
            is UserInput -> 2
            is DralaroQuestion -> 3
            else -> 1
        })
        dest.writeString(getQueryString())
        dest.writeString(getDisplayString())
    }

    class Creator : Parcelable.Creator<SolutionQuery> {
        override fun createFromParcel(parcel: Parcel): SolutionQuery {
            val type = parcel.readInt()
            // Null strings read back as "", so rebuilt queries always hold non-null text.
            val query = parcel.readString() ?: ""
            val display = parcel.readString() ?: ""
            return when (type) {
                // Returns the singleton, so isEmpty still holds after a parcel round trip.
                0 -> Empty
                2 -> UserInput(query)
                3 -> DralaroQuestion(query, display)
                else -> SolutionQuery()
            }
        }

        override fun newArray(size: Int): Array<SolutionQuery?> {
            return arrayOfNulls(size)
        }
    }

}
