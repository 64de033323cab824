// Stand-in for the Facebook SDK's suggested-events ViewOnClickListener (facebook-core): predicts
// which app event a tapped button stands for. A plain analytics stand-in: no prediction model is
// on this device, so nothing is predicted and no event is logged.
package com.facebook.appevents.suggestedevents

import android.view.View
import org.json.JSONObject

class ViewOnClickListener(private val baseListener: View.OnClickListener?) : View.OnClickListener {
    override fun onClick(view: View) {
        baseListener?.onClick(view)
    }

    /** Runs the prediction for one tapped button; with no model nothing is predicted. */
    fun predictAndProcess(pathID: String, buttonText: String, viewData: JSONObject) {
    }
}
