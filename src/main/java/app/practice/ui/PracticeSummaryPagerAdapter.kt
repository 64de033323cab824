package app.practice.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.i0_2
import app.camera.PracticeSummaryFragment
import app.camera.PracticeSummaryFragment2
import com.dralaro.practice.activities.PracticeSummaryActivity

class PracticeSummaryPagerAdapter(
    val activity: PracticeSummaryActivity,
    supportFragmentManager: FragmentManager
) : i0_2(supportFragmentManager) {

    /**
     * There are always two pages.
     */
    override fun c(): Int {
        return 2
    }

    /**
     * Index 0 gives PracticeSummaryFragment, and every other index gives PracticeSummaryFragment2.
     */
    override fun i(index: Int): Fragment {
        return if (index == 0) {
            PracticeSummaryFragment()
        } else {
            PracticeSummaryFragment2()
        }
    }

    /**
     * Titles follow the same split: position 0 gets one string and any other position the second.
     */
    override fun d(position: Int): CharSequence {
        return if (position == 0) {
            activity.resources.getString(2131886822)
        } else {
            activity.resources.getString(2131886897)
        }
    }
}
