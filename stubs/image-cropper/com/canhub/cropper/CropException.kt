// Stand-in for the image cropper's CropException (com.vanniktech:android-image-cropper, package
// com.canhub.cropper).
package com.canhub.cropper

sealed class CropException(message: String) : Exception(message) {
    class Cancellation : CropException("crop: cropping has been cancelled by the user")
}
