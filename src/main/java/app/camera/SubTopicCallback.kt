/*
 * A single function object whose behaviour is chosen by kind: 0 handles the choice of a subtopic
 * row, and 1 collapses a SubTopicSelectorFragment. The other kinds pass a pending bolts Task to
 * static handlers on ChangePasswordActivity or DralaroBlurringView and return their result. Each
 * kind casts arg and target to its own types, so whoever creates the callback must pair the kind
 * with matching objects.
 */
package app.camera

import app.dispatch.PracticeHelper
import app.practice.ui.PracticeLogger
import app.practice.ui.ProblemSession
import bolts.Task
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.practice.model.PracticeSubTopic
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.ui.activities.settings.ChangePasswordActivity
import com.dralaro.symbolablibrary.utils.DralaroBlurringView

class SubTopicCallback(private val kind: Int, private val target: Any) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val index = arg as Int
                val adapter = target as SubTopicAdapter
                // A negative index, which is the topic header row, only collapses the list with
                // true; choosing the subtopic that is already selected does the same.
                if (index < 0) {
                    adapter.getCollapseView().invoke(true)
                    return Unit
                }
                val selected = adapter.getTopic().subTopics[index] as PracticeSubTopic
                if (selected.key == adapter.selectedSubTopicKey) {
                    adapter.getCollapseView().invoke(true)
                    return Unit
                }
                // Otherwise the list collapses with false. When the host activity holds a
                // ProblemSession, the change is logged, practice restarts on the same topic with
                // the new subtopic key, and the current activity finishes.
                adapter.getCollapseView().invoke(false)
                val callback = adapter.getFragment().callback ?: return Unit
                val key = selected.key
                val activity = callback as PracticeActivity
                val session = activity.problemGetter
                if (session !is ProblemSession) return Unit
                PracticeLogger.logDetailed(LogActivityTypes.Practice, "ChangeSubTopicBySelection", null, null, session.topic.subjectIdForTopicList, session.topic.key, key)
                PracticeHelper.startPractice(activity, session.topic.key, key, false)
                activity.finish()
                return Unit
            }
            1 -> {
                val defaultSubTopic = arg as Boolean
                val fragment = target as SubTopicSelectorFragment
                fragment.collapse(defaultSubTopic)
                return Unit
            }
            2 -> {
                val pending = arg as Task<*>
                val view = target as ChangePasswordActivity
                return ChangePasswordActivity.onPasswordChangeTask(view, pending)
            }
            else -> {
                val pending = arg as Task<*>
                val view = target as DralaroBlurringView
                return DralaroBlurringView.onPendingResult(view, pending)
            }
        }
    }
}
