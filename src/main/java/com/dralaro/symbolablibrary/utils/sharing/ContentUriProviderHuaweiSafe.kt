/*
 * Returns a FileProvider content URI for a file, with a fallback only when the device manufacturer
 * matches HUAWEI_MANUFACTURER, ignoring case. On such devices, if FileProvider rejects the file
 * with IllegalArgumentException, the file is copied into the app cache directory and the URI for
 * that copy is returned. On other devices the exception reaches the caller.
 */
package com.dralaro.symbolablibrary.utils.sharing

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import okhttp3.internal.closeQuietly

object ContentUriProviderHuaweiSafe {
  private const val TAG = "ContentUriProvider"
  private const val HUAWEI_MANUFACTURER = "Huawei"
  
  fun getUriForFile(context: Context, authority: String, file: File): Uri {
    return if (HUAWEI_MANUFACTURER.equals(android.os.Build.MANUFACTURER, ignoreCase = true)) {
      try {
        // Use standard FileProvider.getUriForFile
        FileProvider.getUriForFile(context, authority, file)
      } catch (e: IllegalArgumentException) {
        // Copy into the cache directory so that FileProvider can serve it
        val copiedFile = File(context.cacheDir, file.name)
        // Both streams start null so the finally block closes only the ones actually opened; the
        // copy keeps file.name, so a cache file with that name is overwritten.
        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null;
        try {
          inputStream = FileInputStream(file)
          outputStream = FileOutputStream(copiedFile)
          inputStream.copyTo(outputStream)
          
          FileProvider.getUriForFile(context, authority, copiedFile)
        } finally {
          if (inputStream != null) inputStream.closeQuietly()
          if (outputStream != null) outputStream.closeQuietly()
        }
      }
    } else {
      FileProvider.getUriForFile(context, authority, file)
    }
  }
}
