/*
 * Plays short vibrations for key taps and long presses through a Vibrator fetched once at
 * construction, from VibratorManager on API 31 and later or from the older vibrator service below
 * that. Each public method maps to a VibrationType and goes through vibrate. On every call,
 * vibrate re-checks the system haptic setting, the VIBRATE permission and whether a vibrator is
 * present. It then picks the effect API by SDK level: predefined click effects from 29, one-shot
 * durations from 26, and the timed call below that.
 */
package com.dralaro.symbolablibrary.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * Vibrates for key presses, only when haptic feedback is enabled in the system settings
 * and the VIBRATE permission is granted.
 */
class Haptics(private val context: Context) {
    enum class VibrationType {
        KeyTap,
        KeyLongPress,
    }

    private val vibrator: Vibrator?

    init {
        vibrator = if (Build.VERSION.SDK_INT >= 31) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            // as? gives null instead of throwing when the service is not a Vibrator, and
            // isVibrationAllowed then treats that as no vibration.
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }

    private fun isVibrationAllowed(): Boolean {
        // The setting is read with a default of 0, so a missing value counts as disabled and
        // nothing vibrates.
        return if (Settings.System.getInt(
                context.contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                0
            ) == 0) {
            false
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            false
        } else if (vibrator == null) {
            false
        } else {
            vibrator.hasVibrator()
        }
    }

    private fun vibrate(type: VibrationType) {
        if (!isVibrationAllowed()) {
            return
        }

        // These durations matter only below API 29, for example KeyTap gives 15 ms and
        // KeyLongPress 40 ms; from 29 the predefined effect is used instead.
        val ms = when (type) {
            VibrationType.KeyTap -> 15L
            VibrationType.KeyLongPress -> 40L
        }

        vibrator?.apply {
            if (Build.VERSION.SDK_INT >= 29) {
                val effect = when (type) {
                    VibrationType.KeyTap -> VibrationEffect.EFFECT_CLICK
                    VibrationType.KeyLongPress -> VibrationEffect.EFFECT_HEAVY_CLICK
                }
                vibrate(VibrationEffect.createPredefined(effect))
            } else if (Build.VERSION.SDK_INT >= 26) {
                vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrate(ms, AudioAttributes.Builder().build())
            }
        }
    }

    fun longVibrate() {
        vibrate(VibrationType.KeyLongPress)
    }

    fun shortVibrate() {
        vibrate(VibrationType.KeyTap)
    }

    companion object {
        private const val TAG = "DralaroHaptics"
    }
}
