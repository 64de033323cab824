/*
 * Checks and requests the camera and write-storage runtime permissions for an Activity. Each
 * request method either shows a rationale toast and returns true, or starts the system request
 * with its own code and returns false. Camera requests use code 103 and storage requests use 104.
 * The outcome arrives in the activity's permission result callback, whose arrays
 * hasPermissionBeenGranted can inspect.
 */
package com.dralaro.symbolablibrary.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dralaro.symbolablibrary.R

object MarshmallowPermissions {
    private val CAMERA_PERMS =  arrayOf(Manifest.permission.CAMERA)
    private const val CAMERA_PERMISSION_REQUEST_CODE = 103

    private val STORAGE_PERMS =  arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private const val STORAGE_PERMISSION_REQUEST_CODE = 104

    fun checkPermissionForCamera(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    fun checkPermissionForStorage(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only the CAMERA entry is examined; if it is absent, as with empty arrays, the result is
     * false.
     */
    fun hasPermissionBeenGranted(permissions: Array<out String>, grants: IntArray): Boolean{
        val index = permissions.indexOf(Manifest.permission.CAMERA)
        return index >= 0 && grants[index] == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissionForCamera(activity: Activity): Boolean {
        // A true result means only the toast was shown and no request was made, so the caller must
        // ask again to get the system dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Toast.makeText(activity, R.string.allow_camera_permission, Toast.LENGTH_LONG).show()
            return true
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMS, CAMERA_PERMISSION_REQUEST_CODE)
            return false
        }
    }

    fun requestPermissionForStorage(activity: Activity): Boolean {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, R.string.allow_storage_permission, Toast.LENGTH_LONG).show()
            return true
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMS, STORAGE_PERMISSION_REQUEST_CODE)
            return false
        }
    }
}
