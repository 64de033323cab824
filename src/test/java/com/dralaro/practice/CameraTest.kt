package com.dralaro.practice

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.ViewRootImpl
import android.widget.TextView
import app.dispatch.PracticeHelper
import app.practice.ui.PracticeJsBridge
import com.dralaro.practice.activities.CameraActivity
import com.dralaro.practice.activities.PracticeActivity
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** Scanning a problem with the camera from the practice input. */
@RunWith(RobolectricTestRunner::class)
class CameraTest : AppTest() {

    private lateinit var practice: PracticeActivity
    private lateinit var request: ShadowActivity.IntentForResult

    /**
     * A signed-in user's practice screen, opened as the subtopic list opens it; its input page's
     * camera button opens the camera screen, whose sensor sees a picture of one colour.
     */
    private fun openCamera(rgb: Int): CameraActivity {
        signIn()
        PracticeHelper.startPractice(startApp(), "Fractions", "AddFractions")
        practice = launchNextStarted() as PracticeActivity
        val picture = File.createTempFile("scan", ".jpg").apply { deleteOnExit() }
        ImageIO.write(BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).apply {
            for (y in 0 until height) for (x in 0 until width) setRGB(x, y, rgb)
        }, "jpg", picture)
        System.setProperty("dralaro.camera.image", picture.path)
        (shadowOf(practice.inputWebView).getJavascriptInterface("AndroidFunction") as PracticeJsBridge).cameraClicked()
        request = shadowOf(practice).nextStartedActivityForResult
        assertEquals(PracticeActivity.CAMERA_REQUEST, request.requestCode)
        return launch(CameraActivity::class.java, request.intent).also {
            // A device shows the window it adds; Robolectric's window session leaves it hidden, and
            // the crop square's layout animations run only in a shown window.
            (it.window.decorView.parent as ViewRootImpl).dispatchAppVisibility(true)
        }
    }

    private fun snap(camera: CameraActivity) {
        waitUntil { camera.cameraFragment.cameraUtil.haveCamera() && camera.cameraFragment.shutter.isEnabled }
        camera.cameraFragment.shutter.performClick()
    }

    @Test
    fun aPictureTheServerReadsFillsThePracticeInput() {
        shadowOf(PracticeApp.appInstance).grantPermissions(Manifest.permission.CAMERA)
        server.readAs(0x3366CC, "x^{2}=4")
        val logged = server.cameraLog.size
        val camera = openCamera(0x3366CC)
        snap(camera)
        // The result goes back once the crop square's layout animation ends, so the clock goes on.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); camera.isFinishing }
        shadowOf(practice).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        settle()
        assertEquals("addToInput(\"x^{2}=4\", 0, false);", shadowOf(practice.inputWebView).lastEvaluatedJavascript)
        waitUntil { server.cameraLog.drop(logged).any { it["action"] == "Stop session" && it["info"] == "Go to solution" } }
    }

    @Test
    fun aPictureItCannotReadShowsTheMessageAndTheCameraStays() {
        shadowOf(PracticeApp.appInstance).grantPermissions(Manifest.permission.CAMERA)
        val camera = openCamera(0xCC3311)
        snap(camera)
        val message = camera.findViewById<TextView>(R.id.ocr_message_display)
        waitUntil { message.visibility == View.VISIBLE }
        assertEquals("We couldn't find math in this picture.", message.text.toString())
        assertFalse(camera.isFinishing)
        waitUntil { camera.cameraFragment.shutter.isEnabled }
    }

    @Test
    fun theScanLineSweepsWhileAPictureIsRead() {
        shadowOf(PracticeApp.appInstance).grantPermissions(Manifest.permission.CAMERA)
        val camera = openCamera(0x3366CC)
        val line = camera.cameraFragment.cropControl.animatedPath!!
        waitUntil { line.width > 0 }
        // As the shutter does while the picture is sent.
        camera.cameraFragment.updateStatus(true)
        shadowOf(line).clearWasInvalidated()
        // A quarter of a second into the sweep; set, as the sandbox's clock jumps while the camera runs.
        line.animator.currentPlayTime = 250
        val bounds = RectF().also { line.path.computeBounds(it, true) }
        assertTrue(bounds.left > 0f && bounds.left < line.width)
        assertTrue(shadowOf(line).wasInvalidated())
        // Once the screen's window goes, as it goes when the screen is destroyed, the line stops.
        camera.windowManager.removeViewImmediate(camera.window.decorView)
        assertFalse(line.animator.isRunning)
    }

    @Test
    fun aRefusedPermissionClosesTheCamera() {
        shadowOf(PracticeApp.appInstance).denyPermissions(Manifest.permission.CAMERA)
        val camera = openCamera(0x3366CC)
        val asked = shadowOf(camera).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(camera.isFinishing)
        assertFalse(camera.cameraFragment.cameraStarted)
    }
}
