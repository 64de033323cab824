/*
 * Builds the account header at the top of a settings ListView and keeps a separate outer header
 * bar in step with scrolling. The init block inflates the header layout and adds it as a
 * non-selectable list header. It also wires the edit-profile and log-in buttons, installs a scroll
 * listener and adds a big avatar fragment into the header's avatar slot. Each scroll calls
 * refreshScroll, which shows the outer name label once the in-list name has scrolled away and
 * gives the outer header elevation once the list leaves its top. refresh fills the labels from the
 * account model; init never calls it, so the labels keep their inflated state until it runs.
 */
package com.dralaro.symbolablibrary.ui.activities.settings

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.ui.adapters.IMenuFragmentInteractionListener
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewMode
import java.lang.ref.WeakReference
import java.text.DateFormat

/**
 * The constructor takes views and a fragment manager instead of the usual Context and AttributeSet
 * pair, so it can't be inflated from XML; the lint warning is suppressed for that.
 */
@SuppressLint("ViewConstructor")
class SettingsHeaderView @JvmOverloads constructor(
        private val application: IApplication,
        private val menuListener: IMenuFragmentInteractionListener,
        private val targetListView: ListView,
        private val header: View,
        private val headerNameLabel: TextView,
        childFragmentManager: FragmentManager,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Medium-length date in the default locale, used for the "since" line in refresh.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
    private val nameLabel: TextView
    private val emailLabel: TextView
    private val sinceLabel: TextView
    private val editProfileButton: Button
    private val haveAnAccountLogIn: View
    private val featuresBackground: View

    companion object {
        private fun onEditProfileClick(view: SettingsHeaderView, v: View) {
            // A logged-out user on a setup that allows upgrades and supports subscriptions gets
            // the upgrade flow; everyone else, including any logged-in user, goes to the account
            // screen. This matches the button text chosen in refresh.
            if (view.application.interfaceDisplayConfiguration.shouldAllowUpgrade &&
                    !view.application.userAccountModel.isLoggedIn &&
                    view.application.appSupportsSubscriptions) {
                view.menuListener.unlockTheFullExperience()
            } else {
                view.menuListener.onAccount()
            }
        }
        private fun onLogInClick(view: SettingsHeaderView, v: View) {
            view.menuListener.onLogin()
        }
    }

    init {
        val headerView = View.inflate(context, R.layout.view_settings_header, null)
        // Passing false for isSelectable keeps the header from acting as a clickable list item. It
        // becomes list position 0, which is why refreshScroll treats firstVisibleItem >= 1 as
        // scrolled past the header.
        targetListView.addHeaderView(headerView, null, false)
        nameLabel = headerView.findViewById(R.id.account_name) as TextView
        emailLabel = headerView.findViewById(R.id.account_email) as TextView
        sinceLabel = headerView.findViewById(R.id.account_since) as TextView
        editProfileButton = headerView.findViewById(R.id.edit_profile_button) as Button
        haveAnAccountLogIn = headerView.findViewById(R.id.have_an_account_log_in)
        featuresBackground = headerView.findViewById(R.id.features_background)
        editProfileButton.setOnClickListener { onEditProfileClick(this, it) }
        headerView.findViewById<View>(R.id.log_in_btn).setOnClickListener { onLogInClick(this, it) }
        // setOnScrollListener replaces any scroll listener already set on the list.
        targetListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Not used.
            }
            // The listener holds this header only weakly, so the list doesn't keep it alive; once
            // the header is collected, scroll events are ignored.
            val ref = WeakReference(this@SettingsHeaderView)
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                ref.get()?.refreshScroll(firstVisibleItem)
            }
        })

        val avatarFragment = AvatarViewFragment.create(AvatarViewMode.Big)
        val tr = childFragmentManager.beginTransaction()
        tr.add(R.id.avatar_target, avatarFragment, "AvatarView")
        tr.commit()

        // Sets the initial name-label visibility and elevation before any scroll event arrives.
        refreshScroll(0)
    }

    /**
     * Worked example: the header is first (firstVisibleItem 0), the name label's bottom is 120 px,
     * and the header's top is -150. Then -top is 150, which is greater than 120, so the outer name
     * shows; at a top of -50 it stays hidden. A logged-out user never sees it.
     */
    private fun refreshScroll(firstVisibleItem: Int) {
        val r= Rect()
        nameLabel.getHitRect(r)
        val topItem = targetListView.getChildAt(0)
        val visibility = when {
            !application.userAccountModel.isLoggedIn -> View.GONE
            (firstVisibleItem >= 1 || topItem != null && -topItem.top > r.bottom) -> View.VISIBLE
            else -> View.GONE
        }
        headerNameLabel.visibility = visibility
        // Elevation is zero only while the first visible item is 0 or 1 and the top child is
        // absent or not shifted up. Any upward offset of the top child raises the header.
        val elevation = when {
            (firstVisibleItem <= 1 && (topItem == null || -topItem.top <= 0)) -> 0f
            else -> resources.getDimension(R.dimen.header_elevation)
        }
        header.elevation = elevation
    }

    fun refresh() {
        val ctx = context ?: return
        // Both upgrade views are hidden up front, so only the logged-out upgrade branch turns them
        // back on.
        featuresBackground.visibility = View.GONE
        haveAnAccountLogIn.visibility = View.GONE
        if (application.userAccountModel.isLoggedIn) {
            // If the user is logged in but userData is null, this returns after hiding the upgrade
            // views and leaves the labels as they were.
            val new = application.userAccountModel.userData ?: return
            val name = "${new.firstName} ${new.lastName}"
            headerNameLabel.text = name
            nameLabel.text = name
            nameLabel.visibility = View.VISIBLE
            sinceLabel.visibility = View.VISIBLE
            editProfileButton.setText(R.string.edit_profile)
            // A null or blank email hides the email line rather than showing an empty one.
            if (new.email == null || new.email!!.isBlank()) {
                emailLabel.visibility = View.GONE
            }
            else {
                emailLabel.text = new.email
                emailLabel.visibility = View.VISIBLE
            }
            val registrationDate = new.registrationDate
            if (registrationDate != null) {
                sinceLabel.text = ctx.getString(R.string.since, dateFormat.format(registrationDate))
                sinceLabel.visibility = View.VISIBLE
            } else {
                sinceLabel.visibility = View.GONE
            }
        } else {
            nameLabel.visibility = View.GONE
            emailLabel.visibility = View.GONE
            sinceLabel.visibility = View.GONE
            // The upgrade prompt needs both flags; otherwise the button simply offers sign-in.
            if (application.interfaceDisplayConfiguration.shouldAllowUpgrade &&
                    application.appSupportsSubscriptions) {
                featuresBackground.visibility = View.VISIBLE
                haveAnAccountLogIn.visibility = View.VISIBLE
                editProfileButton.setText(R.string.get_more_from_dralaro)
            } else {
                editProfileButton.setText(R.string.sign_in)
            }
        }
    }
}
