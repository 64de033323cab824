/*
 * Updates a CameraCaptureFragment: kind 0 enables the shutter and the crop-gallery controls from
 * its flags, and any other kind starts the camera at most once, guarded by cameraStarted.
 */
package app.camera

class StateUpdateTask(
    private val fragment: CameraCaptureFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            fragment.shutter.isEnabled = fragment.needsReset && fragment.sessionActive
            fragment.cropGallery.isEnabled = fragment.needsReset
        } else {
            if (!fragment.cameraStarted) {
                fragment.cameraStarted = true
                fragment.cameraUtil.startCamera()
            }
        }
    }
}
