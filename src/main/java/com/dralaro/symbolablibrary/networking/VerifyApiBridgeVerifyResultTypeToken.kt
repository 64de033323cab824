/*
 * Gson type token for reading JSON into a VerifyResult object.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.userdata.VerifyResult

internal class VerifyApiBridgeVerifyResultTypeToken : TypeToken<VerifyResult>()
