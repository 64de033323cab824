/*
 * Starts the subscription activity with the reason, path and optional title, subject, topic and
 * subtopic as extras. It then logs a ClickedFeature funnel event with the same values.
 */
package app.practice.ui

import android.app.Activity
import android.content.Intent
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.symbolablibrary.networking.RegistrationFunnelEvents

object SubscriptionLauncher {

    fun startSubscription(
        activity: Activity,
        reason: String,
        path: List<String>,
        titleResId: Int,
        subject: String? = null,
        topic: String? = null,
        subtopic: String? = null
    ) {
        val intent = Intent(activity, PracticeSubscriptionActivity::class.java)
        intent.putExtra("REASON", reason)
        // A titleResId of 0 is not a valid resource id, so it means no title extra.
        if (titleResId != 0) {
            intent.putExtra("TITLE", activity.getString(titleResId))
        }
        // Null keys are still put, so those extras exist with null values.
        intent.putExtra("SUBJECT", subject)
        intent.putExtra("TOPIC", topic)
        intent.putExtra("SUBTOPIC", subtopic)
        // The path list goes in as a String array.
        intent.putExtra("PATH", path.toTypedArray())
        activity.startActivity(intent)

        PracticeApp.appInstance.networkClient.logRegistrationFunnelAction(
            RegistrationFunnelEvents.ClickedFeature,
            path,
            reason,
            subject,
            topic,
            subtopic
        )
    }
}
