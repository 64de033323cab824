/*
 * Clickable text span on a summary screen. It opens the practice summary for the activity's
 * subject and topic, then finishes the current screen. The group id is added only when summaryData
 * is a UserQuizData, and the group name is read from PracticeSummaryActivity. The link is drawn
 * black when systemLinkColor is null and white otherwise.
 */
package app.practice.ui

import android.content.Intent
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeSummaryActivity
import com.dralaro.practice.activities.SummaryActivity
import com.dralaro.symbolablibrary.models.userdata.UserQuizData

class SummaryTopicLinkSpan(
  private val activity: SummaryActivity,
  val systemLinkColor: String?,
) : ClickableSpan() {

  override fun onClick(widget: View) {
    activity.apply {
      Intent(this, PracticeSummaryActivity::class.java).apply {
        // A quiz summary holds UserQuizData and a subtopic summary UserSubTopicData; both were
        // opened with their subject and topic keys. A quiz's group opens that group's summary.
        val quizData = summaryData as? UserQuizData
        putExtra("subjectId", subjectKey)
        putExtra("topicId", topicKey)
        putExtra(
          "topicName",
          PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicKey)
            ?.displayName(this@SummaryTopicLinkSpan.activity),
        )
        putExtra("groupId", quizData?.groupId)
        putExtra("groupName", PracticeSummaryActivity.groupName)
      }.also {
        startActivity(it)
        finish()
      }
    }
  }

  override fun updateDrawState(ds: TextPaint) {
    // super applies the default link style first, and only the color is replaced after it.
    super.updateDrawState(ds)
    if (systemLinkColor == null) {
      ds.color = Color.BLACK
    } else {
      ds.color = Color.WHITE
    }
  }
}
