// Stand-in for the image cropper's CropImageContract (com.vanniktech:android-image-cropper, package
// com.canhub.cropper). There is no crop screen here: the user picks an image with the system's
// image picker and that image is the result, as if cropped; a given image is the result at once.
// Backing out of the picker ends with CropException.Cancellation, as the cropper reports it.
package com.canhub.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult>() {

    override fun createIntent(context: Context, input: CropImageContractOptions): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)

    override fun getSynchronousResult(
        context: Context,
        input: CropImageContractOptions
    ): SynchronousResult<CropImageView.CropResult>? =
        input.uri?.let { SynchronousResult(CropImageView.CropResult(it, it, null)) }

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        val picked = intent?.data
        return if (resultCode == Activity.RESULT_OK && picked != null) {
            CropImageView.CropResult(picked, picked, null)
        } else {
            CropImageView.CropResult(null, null, CropException.Cancellation())
        }
    }
}
