/*
 * A Gson model of an OCR response: a success flag, error and user-message fields, and the
 * recognised latex, solution, location and choices.
 */
package com.dralaro.symbolablibrary.models

import com.google.gson.annotations.SerializedName

class OCRResult {
    @SerializedName("user_message_count")
    var userMessageCount = 0

    @SerializedName("user_message")
    var userMessage: String? = null
    var error: String? = null
    var success = false

    var latex: String? = null
    var solution: String? = null
    var location: String? = null
    var choices: List<String>? = null
}
