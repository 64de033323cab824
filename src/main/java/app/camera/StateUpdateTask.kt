package app.camera

class StateUpdateTask(
    private val fragment: CameraCaptureFragment,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            val e = fragment
            // The shutter also needs an active session; the gallery button needs only needsReset.
            e.shutter.isEnabled = e.needsReset && e.sessionActive
            e.cropGallery.isEnabled = e.needsReset
        } else {
            // The flag is set before starting, so the camera is started at most once.
            if (!fragment.cameraStarted) {
                fragment.cameraStarted = true
                fragment.cameraUtil.startCamera()
            }
        }
    }
}
