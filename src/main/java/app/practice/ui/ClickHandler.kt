package app.practice.ui

import android.view.View
import android.widget.CheckBox
import app.keypad.PracticeButtonViewHolder
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.practice.activities.ShowHintsActivity
import com.dralaro.practice.model.PracticeButton
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.PracticeButtonCallback
import com.dralaro.symbolablibrary.ui.activities.FilterEntry
import com.dralaro.symbolablibrary.ui.activities.UnlockFullExperienceActivity
import com.dralaro.symbolablibrary.ui.activities.UpgradeActivity2021
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.keypad.Key
import com.dralaro.symbolablibrary.ui.keypad.LongKeyPressDetailViewListener
import com.dralaro.symbolablibrary.ui.keypad.LongPressKeyDetailView
import com.dralaro.symbolablibrary.ui.keypad2.components.Keyword
import com.dralaro.symbolablibrary.ui.keypad2.components.KeywordContainer

/**
 * One listener shared by several screens. kind picks the branch, and target and payload must have
 * the types that branch casts to. Any kind other than 0 to 6 is treated as a practice button.
 */
class ClickHandler(
    val kind: Int,
    val target: Any,
    val payload: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val targetActivity = target as PracticeSubscriptionActivity
                UpgradeActivity2021.showUpgradeScreen(
                    targetActivity.application,
                    payload as String,
                    targetActivity,
                    targetActivity.path,
                    targetActivity.subject,
                    targetActivity.topic,
                    targetActivity.subtopic,
                    false
                )
                // The subscription screen closes once the upgrade screen has been requested.
                targetActivity.finish()
            }

            1 -> {
                val hintsActivity = target as ShowHintsActivity
                // A null payload is passed on as an empty string.
                PracticeApp.appInstance.getLinker().openGraphFromSolutionInGraphingCalculator(
                    hintsActivity,
                    (payload as String?) ?: "",
                    "practice",
                    false
                )
            }

            2 -> {
                // payload is the entry's CheckBox, and the clicked view is passed alongside it.
                FilterEntry.onEntryClicked(target as FilterEntry, payload as CheckBox, view)
            }

            3 -> {
                UnlockFullExperienceActivity.onUnlockClicked(
                    target as UnlockFullExperienceActivity,
                    payload as IApplication,
                    view
                )
            }

            4 -> {
                AvatarViewFragment.onAvatarViewTapped(
                    target as AvatarViewFragment,
                    payload as View,
                    view
                )
            }

            5 -> {
                LongPressKeyDetailView.onKeyClicked(target as LongKeyPressDetailViewListener, payload as Key, view)
            }

            6 -> {
                KeywordContainer.onKeywordClicked(
                    target as KeywordContainer,
                    payload as Keyword,
                    view
                )
            }

            else -> {
                // payload must be a PracticeButtonViewHolder, and its buttonInfo is handed to the
                // callback held in target.
                val practiceButton: PracticeButton = (payload as PracticeButtonViewHolder)
                    .buttonInfo
                (target as PracticeButtonCallback).invoke(practiceButton)
            }
        }
    }
}
