/*
 * Mutable holder for one practice problem plus its progress counters and flags, defaulting to
 * zero, false or null.
 */
package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.annotations.SerializedName

class PracticeProblemHolder {

    var rawProblemHolderContent: String? = null

    var problem: UserProblemData? = null
    var totalProblems: Int = 0
    var requiredCorrect: Int = 0
    var isAdaptive: Boolean = false
    var isPartialAnswer: Boolean = false
    var correctCount: Int = 0
    var attempts: Int = 0
    var isFav: Boolean = false
    var index: Int = 0
    var isWorkedOn: Boolean = false
    /**
     * Defaults to true, unlike the other flags.
     */
    var allowed: Boolean = true

    /**
     * Typed Any?, so its shape is left to whatever fills it.
     */
    var plot: Any? = null

    /**
     * Gson reads the JSON key "_id" into id.
     */
    @SerializedName("_id")
    var id: String? = null
}
