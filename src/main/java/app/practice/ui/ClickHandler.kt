/*
 * Routes a view click to one of several actions, picked by the integer kind given at construction.
 * Each branch casts target and payload to the types its kind needs, so whoever builds the handler
 * must pair them correctly. A wrong pairing throws ClassCastException only when the view is
 * clicked. Kinds 0 to 6 have their own branches, and every other value reaches the practice-button
 * callback.
 */
package app.practice.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import app.keypad.PracticeButtonViewHolder
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeSubscriptionActivity
import com.dralaro.practice.activities.ShowHintsActivity
import com.dralaro.practice.model.PracticeButton
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.MultiActionCallback
import com.dralaro.symbolablibrary.ui.activities.FilterEntry
import com.dralaro.symbolablibrary.ui.activities.UnlockFullExperienceActivity
import com.dralaro.symbolablibrary.ui.activities.UpgradeActivity2021
import com.dralaro.symbolablibrary.ui.fragments.AvatarViewFragment
import com.dralaro.symbolablibrary.ui.fragments.IAvatarViewHost
import com.dralaro.symbolablibrary.ui.keypad.Key
import com.dralaro.symbolablibrary.ui.keypad.LongKeyPressDetailViewListener
import com.dralaro.symbolablibrary.ui.keypad2.components.Keyword
import com.dralaro.symbolablibrary.ui.keypad2.components.KeywordContainer

class ClickHandler(
    val kind: Int,
    val target: Any,
    val payload: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // Kind 0: payload is the reason string, and the activity supplies path, subject, topic
            // and subtopic for the upgrade screen.
            0 -> {
                val targetActivity = target as PracticeSubscriptionActivity
                UpgradeActivity2021.showUpgradeScreen(
                    targetActivity.application as IApplication,
                    payload as String,
                    targetActivity,
                    targetActivity.path,
                    targetActivity.subject,
                    targetActivity.topic,
                    targetActivity.subtopic,
                    false
                )
                // Finishing right after the launch leaves the upgrade screen in place of the
                // subscription activity.
                targetActivity.finish()
            }

            1 -> {
                val hintsActivity = target as ShowHintsActivity
                // A null payload is sent as an empty string, while a non-null payload that isn't a
                // String throws.
                PracticeApp.appInstance.linker.openGraphFromSolutionInGraphingCalculator(
                    hintsActivity,
                    (payload as String?) ?: "",
                    "practice",
                    false
                )
            }

            2 -> {
                // payload is the entry's CheckBox; its state after the click goes out with the
                // entry's adapter position.
                val entry = target as FilterEntry
                // If checkboxClicked is unset, the safe call makes the click do nothing.
                entry.checkboxClicked?.invoke((payload as CheckBox).isChecked, entry.getAdapterPosition())
            }

            3 -> {
                // Kind 3 also hands over the clicked view itself.
                UnlockFullExperienceActivity.onUpgradeClicked(
                    target as UnlockFullExperienceActivity,
                    payload as IApplication,
                    view
                )
            }

            4 -> {
                // The fragment's host is told of the tap, and payload, the avatar view, takes the
                // soft keyboard down.
                val fragment = target as AvatarViewFragment
                (fragment.activity as? IAvatarViewHost)?.avatarClicked()
                // requireActivity throws if the fragment is no longer attached to an activity.
                val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow((payload as View).windowToken, 0)
            }

            5 -> {
                (target as LongKeyPressDetailViewListener).keyPressed(payload as Key)
            }

            6 -> {
                (target as KeywordContainer).keywordPressListener?.onKeywordPressed((payload as Keyword).uniqueId)
            }

            else -> {
                // Any kind outside 0 to 6, such as 7 or -1, lands here, and a null practiceButton
                // is passed on unchanged.
                val practiceButton: PracticeButton? = (payload as PracticeButtonViewHolder)
                    .practiceButton
                (target as MultiActionCallback).invoke(practiceButton)
            }
        }
    }
}
