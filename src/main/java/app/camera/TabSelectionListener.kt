package app.camera

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dralaro.practice.R

/**
 * Colours the label of the dashboard's selected tab and resets the one it leaves. A tab without
 * its custom view is ignored.
 */
class TabSelectionListener(val fragment: DashboardFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val label = tab?.customView?.findViewById<TextView>(R.id.tabTextView) ?: return
        label.setTextColor(fragment.resources.getColor(R.color.tab_selected_text, null))
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val label = tab?.customView?.findViewById<TextView>(R.id.tabTextView) ?: return
        label.setTextColor(fragment.resources.getColor(R.color.tab_unselected_text, null))
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
