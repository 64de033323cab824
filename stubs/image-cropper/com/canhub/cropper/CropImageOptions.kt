// Stand-in for the image cropper's CropImageOptions (com.vanniktech:android-image-cropper, package
// com.canhub.cropper): the settings of one crop.
package com.canhub.cropper

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri

/**
 * A plain class here, not Parcelable, and it checks none of its values, whereas the library's
 * CropImageOptions is a parcelable data class whose init block rejects out-of-range settings such
 * as a negative max zoom or touch radius.
 */
class CropImageOptions {
    var imageSourceIncludeGallery: Boolean = true
    var imageSourceIncludeCamera: Boolean = true
    var cropShape: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE
    var cornerShape: CropImageView.CropCornerShape = CropImageView.CropCornerShape.RECTANGLE
    var cropCornerRadius: Float = 10f
    var snapRadius: Float = 3f
    var touchRadius: Float = 24f
    var guidelines: CropImageView.Guidelines = CropImageView.Guidelines.ON_TOUCH
    var scaleType: CropImageView.ScaleType = CropImageView.ScaleType.FIT_CENTER
    var showCropOverlay: Boolean = true
    var showCropLabel: Boolean = false
    var showProgressBar: Boolean = true
    var progressBarColor: Int = Color.rgb(153, 51, 153)
    var autoZoomEnabled: Boolean = true
    var multiTouchEnabled: Boolean = false
    var centerMoveEnabled: Boolean = true
    var maxZoom: Int = 4
    var initialCropWindowPaddingRatio: Float = 0.1f
    var aspectRatioX: Int = 1
    var aspectRatioY: Int = 1
    var fixAspectRatio: Boolean = false
    var borderLineThickness: Float = 3f
    var borderLineColor: Int = Color.argb(170, 255, 255, 255)
    var borderCornerThickness: Float = 2f
    var borderCornerOffset: Float = 5f
    var borderCornerLength: Float = 14f
    var borderCornerColor: Int = Color.WHITE
    var circleCornerFillColorHexValue: Int = Color.WHITE
    var guidelinesThickness: Float = 1f
    var guidelinesColor: Int = Color.argb(170, 255, 255, 255)
    var backgroundColor: Int = Color.argb(119, 0, 0, 0)
    var minCropWindowWidth: Int = 42
    var minCropWindowHeight: Int = 42
    var minCropResultWidth: Int = 40
    var minCropResultHeight: Int = 40
    var maxCropResultWidth: Int = 99999
    var maxCropResultHeight: Int = 99999
    var activityTitle: CharSequence = ""
    var activityMenuIconColor: Int = 0
    var customOutputUri: Uri? = null
    var outputCompressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    var outputCompressQuality: Int = 90
    var outputRequestWidth: Int = 0
    var outputRequestHeight: Int = 0
    var outputRequestSizeOptions: CropImageView.RequestSizeOptions = CropImageView.RequestSizeOptions.NONE
    var noOutputImage: Boolean = false
    var initialCropWindowRectangle: Rect? = null
    var initialRotation: Int = -1
    var allowRotation: Boolean = true
    var allowFlipping: Boolean = true
    var allowCounterRotation: Boolean = false
    var rotationDegrees: Int = 90
    var flipHorizontally: Boolean = false
    var flipVertically: Boolean = false
    var cropMenuCropButtonTitle: CharSequence? = null
    var cropMenuCropButtonIcon: Int = 0
    var skipEditing: Boolean = false
    var showIntentChooser: Boolean = false
    var intentChooserTitle: String? = null
    var intentChooserPriorityList: List<String>? = listOf()
    var cropperLabelTextSize: Float = 20f
    var cropperLabelTextColor: Int = Color.WHITE
    var cropperLabelText: String = ""
    var activityMenuTextColor: Int = 0
    var activityBackgroundColor: Int = Color.WHITE
}
