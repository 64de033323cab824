/*
 * Supplies the five pages of the main pager and tracks which one is showing. getItem builds a new
 * fragment for a position. instantiateItem records every page that is a MainAppFragment in
 * fragments by position; FragmentPagerAdapter may return an existing fragment without calling
 * getItem, so fragments is filled there. setPrimaryItem keeps currentFragment pointing at the
 * primary page.
 */
package app.practice.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.camera.AccountFragment
import app.camera.CheatSheetFragment
import app.camera.DashboardFragment
import app.camera.PracticeNotebookHostFragment
import com.dralaro.practice.activities.MainActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.ui.fragments.MainAppFragment

class MainPagerAdapter(val activity: MainActivity, supportFragmentManager: FragmentManager) : FragmentPagerAdapter(supportFragmentManager) {
    override fun getCount(): Int {
        return pageCount
    }

    val pageCount = 5

    var currentFragment: MainAppFragment? = null

    // 5 is count for fragments
    val fragments = arrayOfNulls<MainAppFragment>(5)

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // Copies the activity's subject and topic into HomeFragment's static keys before
                // constructing it; the fallback branch below creates one without copying them.
                HomeFragment.savedSubjectKey = activity.subject
                HomeFragment.savedTopicKey = activity.topicId
                HomeFragment()
            }
            1 -> {
                DashboardFragment()
            }
            2 -> {
                PracticeNotebookHostFragment()
            }
            3 -> {
                CheatSheetFragment()
            }
            4 -> {
                AccountFragment()
            }
            else -> {
                HomeFragment()
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return (super.instantiateItem(container, position)).also { item ->
            item.toString()
            (item as? MainAppFragment)?.let {
                fragments[position] = it
            }
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // True when no MainAppFragment was primary before, including after a non-MainAppFragment
        // page set currentFragment to null below; only then do the menu refresh and the
        // entered(false) call run.
        val noChanges = currentFragment == null
        (item as? MainAppFragment).let { mFragment ->
            currentFragment = mFragment
            if (noChanges && mFragment != null) {
                activity.invalidateOptionsMenu()
                val current = activity.adapter.currentFragment
                if (current != null) {
                    if (current.isAttached()) {
                        current.entered(false)
                    } else {
                        current.cacheEnteredForAttachment(false)
                    }
                }
            }
        }
    }
}
