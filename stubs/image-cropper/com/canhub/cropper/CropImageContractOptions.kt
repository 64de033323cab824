// Stand-in for the image cropper's CropImageContractOptions and its options builder
// (com.vanniktech:android-image-cropper, package com.canhub.cropper).
package com.canhub.cropper

import android.net.Uri

/**
 * The options set here are only stored: CropImageContract in this stub reads just uri, so they
 * change no result, unlike the library, whose crop screen applies them.
 */
data class CropImageContractOptions(val uri: Uri?, val cropImageOptions: CropImageOptions) {

    fun setGuidelines(guidelines: CropImageView.Guidelines): CropImageContractOptions {
        cropImageOptions.guidelines = guidelines
        return this
    }

    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int): CropImageContractOptions {
        require(aspectRatioX > 0 && aspectRatioY > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }
        cropImageOptions.aspectRatioX = aspectRatioX
        cropImageOptions.aspectRatioY = aspectRatioY
        cropImageOptions.fixAspectRatio = true
        return this
    }

    fun setFixAspectRatio(fixAspectRatio: Boolean): CropImageContractOptions {
        cropImageOptions.fixAspectRatio = fixAspectRatio
        return this
    }

    fun setRequestedSize(
        reqWidth: Int,
        reqHeight: Int,
        options: CropImageView.RequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_INSIDE
    ): CropImageContractOptions {
        cropImageOptions.outputRequestWidth = reqWidth
        cropImageOptions.outputRequestHeight = reqHeight
        cropImageOptions.outputRequestSizeOptions = options
        return this
    }
}

/** Options for a crop of uri, or of an image the user picks when uri is null. */
fun options(uri: Uri? = null, builder: CropImageContractOptions.() -> Unit = {}): CropImageContractOptions =
    CropImageContractOptions(uri, CropImageOptions()).apply(builder)
