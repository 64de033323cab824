package app.camera

/**
 * What CropController is given to report touches on the crop square: logs them in the camera
 * screen's session.
 */
interface CropStateListener {
    fun logCameraEvent(event: String, data: String)
}
