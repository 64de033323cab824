/*
 * Supplies the summary screen's two pages: position 0 is a PracticeSummaryFragment and any other
 * position a PracticeSummaryFragment2, each with a title from string resources.
 */
package app.practice.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.camera.PracticeSummaryFragment
import app.camera.PracticeSummaryFragment2
import com.dralaro.practice.activities.PracticeSummaryActivity

class PracticeSummaryPagerAdapter(
    val activity: PracticeSummaryActivity,
    supportFragmentManager: FragmentManager
) : FragmentPagerAdapter(supportFragmentManager) {

    override fun getCount(): Int {
        return 2
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so a new
     * instance on each call is expected.
     */
    override fun getItem(index: Int): Fragment {
        return if (index == 0) {
            PracticeSummaryFragment()
        } else {
            PracticeSummaryFragment2()
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) {
            activity.resources.getString(2131886822)
        } else {
            activity.resources.getString(2131886897)
        }
    }
}
