/*
 * Keeps a MainActivity's pager page and tab icon tints in step with a TabLayout's selection. On a
 * select, the page being left is told it exited, and the pager moves to the tab's position. The
 * main fragment is then refreshed, and the new current page is told it entered, or holds that
 * until it attaches. Selected and unselected tabs use the activity's two colors with SRC_IN.
 */
package app.practice.ui

import android.graphics.PorterDuff
import android.os.Build
import com.dralaro.practice.activities.MainActivity

class MainTabSelectionListener(
    private val activity: MainActivity,
  ) : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
    override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {
      // API 29 and above takes a BlendModeColorFilter. Older devices use the deprecated PorterDuff
      // overload, which is why the warning is suppressed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        tab.icon?.colorFilter = android.graphics.BlendModeColorFilter(
          activity.unselectedTabColor,
          android.graphics.BlendMode.SRC_IN
        )
      } else {
        @Suppress("DEPRECATION")
        tab.icon?.setColorFilter(activity.unselectedTabColor, PorterDuff.Mode.SRC_IN)
      }
    }

    override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
      // This runs before setCurrentItem, while currentFragment still refers to the page being
      // left.
      activity.adapter.currentFragment?.let {
        if (it.isAttached()) {
          it.exited()
        }
      }

      activity.viewPager.setCurrentItem(tab.position)

      activity.refreshMainFragment()
      activity.adapter.currentFragment?.let {
        if (it.isAttached()) {
          it.entered(true)
        } else {
          // A page that is not attached yet stores the entered call under the name
          // cacheEnteredForAttachment, instead of receiving it now.
          it.cacheEnteredForAttachment(true)
        }
      }

      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        tab.icon?.colorFilter = android.graphics.BlendModeColorFilter(
          activity.selectedTabColor,
          android.graphics.BlendMode.SRC_IN
        )
      } else {
        @Suppress("DEPRECATION")
        tab.icon?.setColorFilter(activity.selectedTabColor, PorterDuff.Mode.SRC_IN)
      }
    }

  }
