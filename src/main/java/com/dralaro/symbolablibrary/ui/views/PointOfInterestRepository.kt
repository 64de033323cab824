/*
 * Tracks, per identifier, whether a point-of-interest marker should still be shown, using boolean
 * flags stored in Persistence under a shared key prefix.
 */
package com.dralaro.symbolablibrary.ui.views

import android.content.Context
import android.view.ViewGroup

import com.dralaro.symbolablibrary.models.Persistence

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PointOfInterestRepository : KoinComponent {
    companion object {
        private const val KEY_PREFIX = "PointOfInterest_"
    }
    /**
     * Resolved from Koin when the repository is created.
     */
    private val persistence: Persistence = get()
    fun shouldShow(identifier: String): Boolean {
        // Unknown identifiers default to true, so a marker shows until it is dismissed.
        return persistence.getBoolean("$KEY_PREFIX$identifier", true)
    }
    fun show(context: Context, parentView: ViewGroup, identifier: String): Boolean {
        if (shouldShow(identifier)) {
            parentView.addView(PointOfInterest(context))
            return true
        }
        return false
    }
    fun clearAll() {
        persistence.clearAll(KEY_PREFIX)
    }
    fun dismiss(parentView: ViewGroup, identifier: String) {
        persistence.putBoolean("$KEY_PREFIX$identifier", false)
        // Removes every child of parentView, not only the marker.
        parentView.removeAllViews()
    }
}
