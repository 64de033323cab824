// Stand-in for the image cropper's CropImage (com.vanniktech:android-image-cropper, package
// com.canhub.cropper): only its ActivityResult, the crop result an activity hands back in a parcel.
package com.canhub.cropper

import android.graphics.Rect
import android.net.Uri

object CropImage {
    open class ActivityResult(
        originalUri: Uri?,
        uriContent: Uri?,
        error: Exception?,
        val cropPoints: FloatArray,
        val cropRect: Rect?,
        val wholeImageRect: Rect?,
        val rotation: Int,
        val sampleSize: Int,
    ) : CropImageView.CropResult(originalUri, uriContent, error)
}
