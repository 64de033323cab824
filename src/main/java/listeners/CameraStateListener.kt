package listeners

/**
 * What a camera screen is told by its host: whether a solution is being worked on (the shutter is
 * off meanwhile), and how much of the screen the keyboard leaves above the navigation bar.
 */
interface CameraStateListener {
    fun setProcessing(processing: Boolean)
    fun onKeyboardHeightChanged(heightOverNav: Int)
}
