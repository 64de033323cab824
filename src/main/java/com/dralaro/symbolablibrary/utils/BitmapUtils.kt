/*
 * Compresses the bitmap to JPEG at full quality and returns it as a base64 data URL.
 */
package com.dralaro.symbolablibrary.utils

import android.graphics.Bitmap
import android.util.Base64

 fun Bitmap.getDataUrl(): String {
    val byteArray = java.io.ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.JPEG, 100, byteArray)
    val base64String = Base64.encodeToString(byteArray.toByteArray(), 0)
    return "data:image/jpeg;base64,$base64String"
}
