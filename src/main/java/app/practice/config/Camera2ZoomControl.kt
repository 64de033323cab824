/*
 * Supplies camera zoom through the CONTROL_ZOOM_RATIO capture-request key, with no cropping.
 * addRequestOption writes the stored ratio into each request built with it. On API 34 and later,
 * where the device lists the zoom settings override, it also sets that override. A pending zoom
 * future, held in zoomCompleter, is completed by onCaptureResult once a capture's request carries
 * the stored ratio, or failed by resetZoom. The minimum and maximum come from the device's
 * reported ratio range.
 */
package app.practice.config

import androidx.concurrent.futures.CallbackToFutureAdapter
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.util.Range
import androidx.camera.camera2.internal.ZoomControl
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.core.CameraControl.OperationCanceledException
import androidx.camera.camera2.impl.Camera2ImplConfig

class Camera2ZoomControl (private val characteristics: CameraCharacteristicsCompat): ZoomControl.ZoomImpl {

    /**
     * Read once at construction; null when the device reports no zoom ratio range.
     */
    private val zoomRatioRange: Range<Float>? = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE)
    /**
     * True only on API 34 or later when the device's available settings overrides include the
     * value 1; it decides whether addRequestOption adds CONTROL_SETTINGS_OVERRIDE.
     */
    private val settingsOverrideSupported: Boolean

    /**
     * Ratio written into each request and compared with capture results to complete the pending
     * future; resetZoom sets it back to 1.
     */
    private var zoomRatio = 1f
    private val defaultZoomRatio = 1f

    private var zoomCompleter: CallbackToFutureAdapter.Completer<Any?>? = null

    init {
        settingsOverrideSupported = if (Build.VERSION.SDK_INT >= 34) {
            val controlAvailableSettingsOverrides = characteristics.toCameraCharacteristics().get(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES)
            controlAvailableSettingsOverrides != null && controlAvailableSettingsOverrides.any { it == 1 }
        } else false
    }

    override fun getCropSensorRegion(): Rect {
        // Always the full active array, so no crop region is applied; throws if the key is absent.
        return characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
    }

    override fun getMinZoom(): Float {
        // Throws when CONTROL_ZOOM_RATIO_RANGE was not reported. The same applies to
        // getMaxZoom.
        return zoomRatioRange!!.lower
    }

    override fun getMaxZoom(): Float {
        return zoomRatioRange!!.upper
    }

    override fun resetZoom() {
        zoomRatio = 1f
        // A pending zoom future fails with OperationCanceledException and is dropped, so it
        // completes at most once.
        zoomCompleter?.let {
            it.setException(OperationCanceledException("Camera is not active."))
            zoomCompleter = null
        }
    }

    override fun addRequestOption(optionsBuilder: Camera2ImplConfig.Builder) {
        optionsBuilder.setCaptureRequestOption(CaptureRequest.CONTROL_ZOOM_RATIO, zoomRatio)
        if (settingsOverrideSupported) {
            // The inner version check keeps the API 34 constants under a visible guard, although
            // settingsOverrideSupported is already false below 34.
            if (Build.VERSION.SDK_INT >= 34) {
                optionsBuilder.setCaptureRequestOption(CaptureRequest.CONTROL_SETTINGS_OVERRIDE, CameraMetadata.CONTROL_SETTINGS_OVERRIDE_ZOOM)
            }
        }
    }

    override fun onCaptureResult(result: TotalCaptureResult) {
        // With no pending future there is nothing to complete, so results are ignored cheaply.
        if (zoomCompleter == null) {
            return
        }

        // The ratio comes from the request that produced this result, not from the result
        // metadata; results whose request lacks the key are skipped.
        val zoomRatio = result.getRequest()?.get(CaptureRequest.CONTROL_ZOOM_RATIO)
        if (zoomRatio == null) {
            return
        }

        // The pending future completes only when the request's ratio equals the requested ratio. Any
        // other ratio leaves it pending.
        if (this.zoomRatio == zoomRatio) {
            zoomCompleter?.set(null)
            zoomCompleter = null
            return
        }
    }
}
