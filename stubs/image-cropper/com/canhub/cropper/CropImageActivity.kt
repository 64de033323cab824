// Stand-in for the image cropper's CropImageActivity (com.vanniktech:android-image-cropper, package
// com.canhub.cropper): the crop screen, the image it crops and the camera picture it last asked
// for.
package com.canhub.cropper

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

open class CropImageActivity : AppCompatActivity() {
    /** The image being cropped. */
    @JvmField var cropImageUri: Uri? = null

    /** Where the last camera picture was asked to be written. */
    @JvmField var latestTmpUri: Uri? = null

    /** The view that shows the image being cropped. */
    @JvmField var cropImageView: CropImageView? = null
}
