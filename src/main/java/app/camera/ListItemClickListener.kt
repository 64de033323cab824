/*
 * Handles list item taps on two screens, chosen by kind. Kind 0 treats the fragment as a
 * PracticeGroupsFragment and opens PracticeSummaryActivity for the tapped group. Any other kind
 * treats it as a PracticeSummaryFragment2 and opens a quiz summary. Both paths do nothing when the
 * fragment has no activity.
 */
package app.camera

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import app.practice.ui.AppUtils2
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.helpers.SummaryType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.getSafeActivity

@Suppress("UNCHECKED_CAST")
class ListItemClickListener(
    val fragment: Fragment,
    val kind: Int,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {

        when (kind) {
            0 -> {
                val groupsFragment = fragment as PracticeGroupsFragment

                // groupsData and pendingItems are read at the same tapped position, so they must
                // be parallel lists that hold a group's id and its display name at each index.
                val selectedItemId =
                    groupsFragment.groupsData[i] as String
                val selectedItemName = groupsFragment.pendingItems[i] as String

                getSafeActivity(groupsFragment)?.also {
                    val intent = Intent(it, PracticeSummaryActivity::class.java)
                    intent.putExtra("groupId", selectedItemId)
                    intent.putExtra("groupName", selectedItemName)

                    PracticeApp.appInstance.networkClient.detailedLogExtraFields(
                        LogActivityTypes.Dashboard,
                        "userGroupOverview",
                        selectedItemName
                    )

                    groupsFragment.startActivity(intent)
                }
            }
            else -> {
                val practiceSummaryFragment = fragment as PracticeSummaryFragment2

                // The quiz is read from the adapter's subjectId list at the tapped position. A
                // null adapter, list or item leaves the tap without effect.
                getSafeActivity(practiceSummaryFragment)?.also { activity ->
                    val quizData = (practiceSummaryFragment.progressAdapter?.subjectId as ArrayList<*>?)?.get(i) as UserQuizData?
                    quizData?.also {
                        val summaryType =
                            if (practiceSummaryFragment.isGroupMode)
                                SummaryType.CUSTOME_QUIZ_BY_GROUP
                            else
                                SummaryType.SUMMARY_QUIZ
                        // A topic the library cannot find is treated as not obsolete.
                        val obsolete = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(practiceSummaryFragment.topicId)?.obsolete ?: false
                        AppUtils2.startQuizSummary(activity, summaryType, quizData, false, obsolete, null)
                    }
                }
            }
        }
    }
}
