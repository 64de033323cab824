// Stand-in for Play Feature Delivery's SplitInstallSessionState (com.google.android.play:feature-delivery).
package com.google.android.play.core.splitinstall

/**
 * Play's class also reports downloaded bytes and a resolution intent.
 */
class SplitInstallSessionState internal constructor(
    private val sessionId: Int,
    private val status: Int,
    private val errorCode: Int,
    private val moduleNames: List<String>,
    private val languages: List<String>
) {
    fun sessionId(): Int = sessionId
    fun status(): Int = status
    fun errorCode(): Int = errorCode
    fun moduleNames(): List<String> = moduleNames
    fun languages(): List<String> = languages
}
