package com.dralaro.symbolablibrary.models.userdata

/**
 * Parsed verification results
 */
class VerificationResult {

    /// Text to show to the user.
    var userMessage: String? = null
    /// The result is correct.
    var correct = false
    /// The result is only partially correct.
    var partiallyCorrect = false
}
