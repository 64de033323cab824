package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.userdata.VerificationResult

/**
 * Gson type token for deserializing a VerificationResult.
 */
internal class VerifyPracticeProblemTypeToken : TypeToken<VerificationResult>()
