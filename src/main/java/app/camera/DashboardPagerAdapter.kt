/*
 * Supplies the dashboard pager with a topics page and, while hasGroups is true, a second groups
 * page. The page count, titles and fragments all branch on that one flag, so they stay consistent.
 * Position 0 is always topics. With hasGroups false, one page is reported and it is topics.
 */
package app.camera

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dralaro.practice.R

class DashboardPagerAdapter(val fragment: DashboardFragment, supportFragmentManager: FragmentManager) : FragmentPagerAdapter(supportFragmentManager) {

    override fun getCount(): Int {
        if (hasGroups) return 2
        return 1
    }

    override fun getPageTitle(position: Int): CharSequence {
        if (hasGroups) {
            if (position == 0)
                return fragment.getString(R.string.topics_tab)
            else
                return fragment.getString(R.string.groups_tab)
        } else
            return fragment.getString(R.string.topics_tab)
    }

    var hasGroups = true

    override fun getItem(position: Int): Fragment
    {
        if (hasGroups) {
            if (position == 0)
                return PracticeTopicsFragment()
            else
                return PracticeGroupsFragment()
        } else
            return PracticeTopicsFragment()

    }
}
