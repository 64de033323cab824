/*
 * Holds one button's entry as Gson reads it from JSON: two string maps, a moveback count and
 * optional LaTeX.
 */
package com.dralaro.symbolablibrary.models.commands

import com.google.gson.annotations.SerializedName

class ButtonsCommands {

    var display = HashMap<String,String>()

    var input = HashMap<String,String>()

    var moveback = 0

    @SerializedName("additional_latex")
    var additionalLatex: String? = null
}
