package app.practice.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.camera.PracticeSummaryFragment
import app.camera.SubTopicSelectorFragment
import app.camera.SubTopicViewHolder
import com.facebook.internal.WebDialog
import com.facebook.login.DeviceAuthDialog
import com.facebook.login.widget.ToolTipPopup
import com.google.android.material.datepicker.MaterialDatePicker
import com.dralaro.practice.activities.NotificationActivity
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.fragments.browsing.HomeFragment
import com.dralaro.symbolablibrary.ui.activities.settings.BaseSettingsPageActivity
import com.dralaro.symbolablibrary.ui.activities.settings.ManageSubscriptionsActivity
import com.dralaro.symbolablibrary.ui.adapters.InformationPageAdapter
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.keypad2.components.BottomBarSelectedButton
import com.dralaro.symbolablibrary.utils.safeActivity

/**
 * action chooses both the handler and the type item must have. A mismatched item throws
 * ClassCastException on click. Any action outside 0 to 13 treats item as a HomeFragment.
 */
class ClickActionListener(val action: Int, val item: Any): View.OnClickListener {
    override fun onClick(view: View) {
        when (action){
            // When safeActivity is null, the click does nothing.
            0 -> (item as NotificationActivity).safeActivity?.finish()
            1 -> (item as PracticeSummaryActivity).safeActivity?.finish()
            // Toggles the to-do list between its full height and three rows
            2 -> (item as PracticeSummaryFragment).run {
                // The label text holds the toggle state, because each branch sets it to the other
                // string.
                if (showAllClickTxt.text == resources.getString(2131886955)) {
                    PracticeSummaryFragment.expandToFullHeight(toDoList)
                    showAllClickTxt.text = resources.getString(2131886957)
                } else {
                    // Keeps the current width. With 40px rows, the list collapses to 120px.
                    toDoList.layoutParams = LinearLayout.LayoutParams(toDoList.width, listItemHeight * 3)
                    showAllClickTxt.text = resources.getString(2131886955)
                }
            }
            3 -> (item as SubTopicViewHolder).run { subTopicClicked(selectedIndex) }
            4 -> (item as SubTopicSelectorFragment).run {
                // Hides the drop-down and shows the list. A null listener is simply not notified.
                selectSubTopicDropDown.visibility = View.GONE
                availableSubTopicsListView.visibility = View.VISIBLE
                listener?.onAvailableSubTopicsShown(true, true)
            }
            5 -> WebDialog.c(item as WebDialog, view)
            6 -> DeviceAuthDialog.m(item as DeviceAuthDialog, view)
            7 -> ToolTipPopup.a(item as ToolTipPopup, view)
            8 -> (item as MaterialDatePicker<*>).run {
                x0.isEnabled = j().N()
                v0.toggle()
                // Any value other than 1 becomes 1, and 1 becomes 0.
                k0 = if (k0 != 1) 1 else 0
                n(v0)
                m()
            }
            9 -> BaseSettingsPageActivity.onClicked(item as BaseSettingsPageActivity, view)
            10 -> ManageSubscriptionsActivity.onSubscribeClicked(item as ManageSubscriptionsActivity, view)
            11 -> InformationPageAdapter.onClick(item as InformationPageAdapter.InformationItem, view)
            12 -> AvatarViewFragment.onEditButtonTapped(item as AvatarViewFragment, view)
            13 -> BottomBarSelectedButton.dispatchTap(item as BottomBarSelectedButton, view)
            else -> (item as HomeFragment).safeActivity?.run { startActivity(Intent(this, NotificationActivity::class.java)) }
        }
    }

}
