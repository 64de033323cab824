package app.camera

/**
 * What CropController is given to report touches on the crop square: the camera screen whose
 * session the events are logged in.
 */
interface CropStateListener {
    val tracker: CameraCaptureFragment
}
