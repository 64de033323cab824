// Stand-in for the image cropper's CropImageView (com.vanniktech:android-image-cropper, package
// com.canhub.cropper): the crop settings' types and the result of a crop.
package com.canhub.cropper

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout

open class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The image shown for cropping. */
    var imageUri: Uri? = null
        private set

    /** Shows the image at the URI, loading it off the main thread. */
    fun setImageUriAsync(uri: Uri?) {
        imageUri = uri
    }

    enum class Guidelines { OFF, ON_TOUCH, ON }

    enum class CropShape { RECTANGLE, OVAL, RECTANGLE_VERTICAL_ONLY, RECTANGLE_HORIZONTAL_ONLY }

    enum class CropCornerShape { RECTANGLE, OVAL }

    enum class ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    enum class RequestSizeOptions { NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }

    /** The image a crop ended with (uriContent), or the error it ended with. */
    open class CropResult internal constructor(
        val originalUri: Uri?,
        val uriContent: Uri?,
        val error: Exception?
    ) {
        val isSuccessful: Boolean
            get() = error == null
    }
}
