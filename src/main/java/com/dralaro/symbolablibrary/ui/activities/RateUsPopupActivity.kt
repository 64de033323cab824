/*
 * Opens the store listing for the current app so that the user can rate it, and records in
 * Persistence that the prompt was shown for this version. Persistence is fetched from Koin, so it
 * must be registered before this is called.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.core.net.toUri
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.Persistence
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class RateUsPopupActivity {
    companion object : KoinComponent {
        fun beginRateIntent(application: IApplication, activity: Activity) {
            val persistence: Persistence = get()

            // The flag is set before the launch, so it stays set even if no app can open the link.
            persistence.ratePromptedThisVersion = true

            val intent = Intent(Intent.ACTION_VIEW, "market://details?id=${activity.packageName}".toUri())

            // This returns null when the store app is not installed or has no launch entry; only
            // otherwise is the intent pinned to that package.
            val marketData: Intent? = activity.packageManager.getLaunchIntentForPackage("com.android.vending")
            if (marketData != null) {
                intent.setPackage("com.android.vending")
            }

            // When no activity can handle the intent, nothing is started, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }

            Log.e("RATE", "market://details?id=${activity.packageName}")
        }
    }
}
