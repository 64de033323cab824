/*
 * Downloads an image from a given URL on a background thread and resolves the TaskCompletionSource
 * with a NumberLineResult. The result holds the bytes as a Base64 string and, when present, the
 * first Content-Type header value. A missing body fails the task with a bare exception. I/O errors
 * are reported through NetworkClient and index errors go to Crashlytics, and both also fail the
 * task.
 */
package com.dralaro.symbolablibrary.networking

import android.os.AsyncTask
import android.util.Base64
import com.google.firebase.crashlytics.FirebaseCrashlytics
import bolts.TaskCompletionSource
import java.io.IOException
import java.net.URL

class RequestImageTask(
    private val requestUrl: String,
    private val client: NetworkClient,
    private val completionSource: TaskCompletionSource<Any?>
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void): Void? {
        try {
            val numberLineUrl = URL(requestUrl)
            val response = client.getResponseForUrl(numberLineUrl)

            val imgData: ByteArray?
            with(response.body) {
                imgData = this?.bytes()
                this?.close()
            }
            if (imgData == null) {
                completionSource.setError(Exception())
                return null
            }
            // NO_WRAP keeps the encoded string on a single line with no inserted line breaks.
            val imgDataString = Base64.encodeToString(imgData, Base64.NO_WRAP)
            val result = INetworkClient.NumberLineResult()
            result.res = imgDataString

            val headers = response.headers
            // Checked first so that the [0] lookup only runs on a non-empty list of header values.
            if (headers.values("Content-Type").isNotEmpty()) {
                result.imgType = headers.values("Content-Type")[0]
            }

            completionSource.trySetResult(result)
        } catch (error: IOException) {
            NetworkClient.reportError(error, false)
            completionSource.setError(error)
        } catch (error: IndexOutOfBoundsException) {
            FirebaseCrashlytics.getInstance().recordException(error)
            completionSource.setError(error)
        }

        return null
    }

}
