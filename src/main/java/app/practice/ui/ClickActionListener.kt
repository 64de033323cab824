/*
 * Routes view clicks to one of fifteen behaviours, picked by the integer action given at
 * construction, with item cast to the type that action expects. The listener keeps no state
 * between clicks. Its actions finish activities, cancel or dismiss dialogs, toggle a list's height
 * or a date picker's input mode, open a subscription link, or notify a host.
 */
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
import com.dralaro.symbolablibrary.utils.getSafeActivity
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.fragments.IAvatarViewHost

/**
 * If item's real type does not match action, a ClassCastException is thrown on click rather than
 * at construction. Any action outside 0 to 13 falls to the HomeFragment case.
 */
class ClickActionListener(val action: Int, val item: Any): View.OnClickListener {
    override fun onClick(view: View) {
        when (action){
            // When getSafeActivity yields null, the click does nothing.
            0 -> (item as NotificationActivity).getSafeActivity()?.finish()
            1 -> (item as PracticeSummaryActivity).getSafeActivity()?.finish()
            // Toggles the to-do list between its full height and three rows
            2 -> (item as PracticeSummaryFragment).run {
                // The label text doubles as the toggle state. When it equals the first string, the
                // list is expanded to fit all its children and the label switches to the second
                // string.
                if (showAllClickTxt.text == resources.getString(2131886955)) {
                    PracticeSummaryFragment.setListViewHeightBasedOnChildren(toDoList)
                    showAllClickTxt.text = resources.getString(2131886957)
                } else {
                    // Keeps the current width. pageIndex holds the measured row height, so with 40px
                    // rows the list collapses to 120px.
                    toDoList.layoutParams = LinearLayout.LayoutParams(toDoList.width, pageIndex * 3)
                    showAllClickTxt.text = resources.getString(2131886955)
                }
            }
            // The holder's current selectedIndex is passed through as it stands.
            3 -> (item as SubTopicViewHolder).run { subTopicClicked(selectedIndex) }
            4 -> (item as SubTopicSelectorFragment).run {
                // Hides the drop-down and shows the list. A null callback is simply not notified.
                selectSubTopicDropDown.visibility = View.GONE
                availableSubTopicsListView.visibility = View.VISIBLE
                callback?.onAvailableSubTopicsShown(true, true)
            }
            5 -> (item as WebDialog).cancel()
            6 -> (item as DeviceAuthDialog).onCancel()
            7 -> (item as ToolTipPopup).dismiss()
            // The confirm button is enabled only once the current selection is complete, and this
            // is done before the picker fragment is restarted in the new mode.
            8 -> (item as MaterialDatePicker<*>).run {
                confirmButton.isEnabled = getDateSelector().isSelectionComplete()
                headerToggleButton.toggle()
                // 1 becomes 0, and any other value becomes 1.
                inputMode = if (inputMode != 1) 1 else 0
                updateToggleContentDescription(headerToggleButton)
                startPickerFragment()
            }
            9 -> (item as BaseSettingsPageActivity).pressBackButton()
            10 -> (item as ManageSubscriptionsActivity).run {
                // The application must implement IApplication, otherwise the cast throws. The link
                // opens in whatever activity handles ACTION_VIEW.
                startActivity(Intent(Intent.ACTION_VIEW, (application as IApplication).billingManager.manageSubscriptionLink))
            }
            // A null action makes the click a no-op.
            11 -> (item as InformationPageAdapter.InformationItem).action?.invoke()
            // If the fragment's context is null or is not an IAvatarViewHost, nothing happens.
            12 -> ((item as AvatarViewFragment).context as? IAvatarViewHost)?.avatarClicked()
            13 -> (item as BottomBarSelectedButton).triggerKeyTapped()
            else -> (item as HomeFragment).getSafeActivity()?.run { startActivity(Intent(this, NotificationActivity::class.java)) }
        }
    }

}
