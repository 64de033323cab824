/*
 * Recolors a tab's label when it is selected or unselected, and logs each selection to the
 * dashboard log: position 0 as topicOverview, any other position as topicQuizHistory. Reselecting
 * a tab does nothing.
 */
package app.practice.ui

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.symbolablibrary.networking.LogActivityTypes

class SummaryTabListener(
    val activity: PracticeSummaryActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // A tab without a custom view, or without the label view, is ignored.
        val label = tab?.customView?.findViewById<TextView>(R.id.tv_tab_label) ?: return
        label.setTextColor(activity.getColor(2131034150))
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val label = tab?.customView?.findViewById<TextView>(R.id.tv_tab_label) ?: return
        label.setTextColor(activity.getColor(2131035029))
        // This branch runs only after a label was found, so tabs without one are never logged.
        if (tab?.position == 0) {
            PracticeApp.appInstance.networkClient
                .detailedLogExtraFields(LogActivityTypes.Dashboard, "topicOverview")
        } else {
            PracticeApp.appInstance.networkClient
                .detailedLogExtraFields(LogActivityTypes.Dashboard, "topicQuizHistory")
        }
    }
}
