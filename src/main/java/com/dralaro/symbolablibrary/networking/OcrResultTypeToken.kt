/*
 * Gson type token that captures OCRResult for type-based deserialization.
 */
package com.dralaro.symbolablibrary.networking

import com.google.gson.reflect.TypeToken
import com.dralaro.symbolablibrary.models.OCRResult

class OcrResultTypeToken : TypeToken<OCRResult>()
