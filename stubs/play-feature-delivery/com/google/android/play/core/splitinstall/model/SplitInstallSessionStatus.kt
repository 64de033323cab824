// Stand-in for Play Feature Delivery's session status codes (com.google.android.play:feature-delivery).
package com.google.android.play.core.splitinstall.model

object SplitInstallSessionStatus {
    const val UNKNOWN = 0
    const val PENDING = 1
    const val DOWNLOADING = 2
    const val DOWNLOADED = 3
    const val INSTALLING = 4
    const val INSTALLED = 5
    const val FAILED = 6
    const val CANCELED = 7
    const val REQUIRES_USER_CONFIRMATION = 8
    const val CANCELING = 9
}
