// Stand-in for the Facebook SDK's FileDownloadTask (facebook-core): downloads a model file and
// tells its callback where it was saved. A plain analytics stand-in: nothing is downloaded here.
package com.facebook.appevents.internal

import java.io.File

class FileDownloadTask(private val uriStr: String, private val destFile: File, private val onSuccess: Callback) {
    /** Told where the downloaded file was saved. */
    fun interface Callback {
        fun onComplete(file: File)
    }
}
