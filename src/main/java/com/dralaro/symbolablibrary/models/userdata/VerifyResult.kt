package com.dralaro.symbolablibrary.models.userdata

import com.google.gson.annotations.SerializedName

/**
 * Gson takes "error.id" and "error.message" as literal keys, not as fields of a nested error
 * object.
 */
class VerifyResult {

    /// Request ID.
    @SerializedName("request_id")
    var requestId: String = ""
    
    /// The verification is correct.
    @SerializedName("correct")
    var correct: Boolean = false
    
    /// An error ID (if there is an error)
    @SerializedName("error.id")
    var errorId: String? = null
    
    /// A partial error (if there is one)
    @SerializedName("partial_error")
    var partialError: String? = null
    
    /// A description of the error (if there is one)
    @SerializedName("error.message")
    var errorMessage: String? = null

    /**
     * Overwrites all five fields together; pass the current values to keep any unchanged.
     */
    fun setValues(requestId: String, errorId: String?, correct: Boolean, errorMessage: String?, partialError: String?) {
        this.requestId = requestId
        this.errorId = errorId
        this.correct = correct
        this.errorMessage = errorMessage
        this.partialError = partialError
    }
}
