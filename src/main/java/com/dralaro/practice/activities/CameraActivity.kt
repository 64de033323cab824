/*
 * Hosts a CameraCaptureFragment in containerView and hands it the intent's "SOURCE" extra under
 * the "LastParsedLatex" argument. When the activity is recreated, it reuses the fragment the
 * fragment manager restored instead of adding a second one. Permission results pass through
 * MarshmallowPermissions: a grant posts a StateUpdateTask on the fragment's activity UI thread,
 * and a refusal finishes the activity.
 */
package com.dralaro.practice.activities

import android.os.Bundle
import androidx.fragment.app.commit
import app.camera.CameraCaptureFragment
import app.camera.StateUpdateTask
import com.dralaro.practice.R
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.MarshmallowPermissions
import com.dralaro.symbolablibrary.utils.getSafeActivity

class CameraActivity : LanguageSensitiveActivity() {

    lateinit var cameraFragment: CameraCaptureFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        // A missing extra becomes an empty string, so the fragment always receives a non-null
        // value.
        val lastParsedLatex = intent.getStringExtra("SOURCE") ?: ""
        // After recreation the fragment manager has already re-added the fragment; adding another
        // would stack two in containerView. The lateinit field must be set on this path too,
        // because onRequestPermissionsResult reads it.
        val restored = supportFragmentManager.findFragmentById(R.id.containerView) as? CameraCaptureFragment
        if (restored != null) {
            cameraFragment = restored
            return
        }
        cameraFragment = CameraCaptureFragment().apply {
            arguments = Bundle().also {
                // The argument holds the literal "SOURCE", not a value read from the intent.
                it.putString("SOURCE", "SOURCE")
                it.putString("LastParsedLatex", lastParsedLatex)
            }
        }
        supportFragmentManager.commit {
            add(R.id.containerView, cameraFragment)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        if (MarshmallowPermissions.hasPermissionBeenGranted(permissions, grantResults)) {
            cameraFragment.getSafeActivity()?.runOnUiThread(
                StateUpdateTask(
                    cameraFragment,
                    1
                )
            )
        } else {
            this.getSafeActivity()?.finish()
        }
    }
}
