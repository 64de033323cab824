// Stand-in for the image cropper's CropImageOptions (com.vanniktech:android-image-cropper, package
// com.canhub.cropper): the settings of one crop.
package com.canhub.cropper

class CropImageOptions {
    var guidelines: CropImageView.Guidelines = CropImageView.Guidelines.ON_TOUCH
    var aspectRatioX: Int = 1
    var aspectRatioY: Int = 1
    var fixAspectRatio: Boolean = false
    var outputRequestWidth: Int = 0
    var outputRequestHeight: Int = 0
    var outputRequestSizeOptions: CropImageView.RequestSizeOptions = CropImageView.RequestSizeOptions.NONE
}
