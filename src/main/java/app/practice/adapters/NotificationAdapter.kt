/*
 * Shows user notifications as list rows, each with an icon and one line of styled text. getView
 * reuses or inflates a row, resets it, then picks the icon, background and enabled state from the
 * notification type. It builds a short age label from the notification date. It then fills the
 * notification's template string with a subtopic name and a topic name, resolved from its url
 * through PracticeSubjectLibrary in the selected language. Spans color both names and shrink the
 * age label, with a gray scheme for Dashboard rows.
 */
package app.practice.adapters

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.BidiFormatter
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeSubjectLibrary
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.models.userdata.UserNotification
import com.dralaro.symbolablibrary.models.userdata.UserNotificationType
import java.util.Date

class NotificationAdapter(val activity: Activity, var notifications: List<UserNotification>) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return notifications[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return notifications.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val r: View
        val text: TextView
        val icon: ImageView

        // A null convertView means no row is available for reuse, so a new one is inflated without
        // attaching it to parent.
        if (null == convertView) {
            val vi = activity.layoutInflater
            r = vi.inflate(R.layout.list_notification_item, parent, false)
        } else {
            r = convertView
        }
        text = r.findViewById(R.id.notification_text)
        icon = r.findViewById(R.id.icon)
        // A reused row may still have disabled text from a Dashboard notification, so the enabled
        // state is reset before the type switch.
        text.isEnabled = true
        r.background = null
        val type = notifications[position].type
        // Only Assignment and Quiz set a background color (a recycled row starts without one), and
        // only Dashboard disables the text. A null type clears the icon.
        when (type) {
            UserNotificationType.Groups -> {
                icon.setImageResource(R.drawable.group_active)
            }
            UserNotificationType.Dashboard -> {
                text.isEnabled = false
                icon.setImageResource(R.drawable.icon)
            }
            UserNotificationType.Assignment -> {
                r.setBackgroundColor(activity.getColor(R.color.LightGray))
                icon.setImageResource(R.drawable.assignments)
            }
            UserNotificationType.Quiz -> {
                r.setBackgroundColor(activity.getColor(R.color.LightGray))
                icon.setImageResource(R.drawable.quiz_mode)
            }
            UserNotificationType.Tip -> {
                icon.setImageResource(R.drawable.lightbulb)
            }
            UserNotificationType.Notebook -> {
                icon.setImageResource(R.drawable.assignments)
            }
            null -> {
                icon.setImageDrawable(null)
            }
        }

        val today = Date().time
        val date = notifications[position].date
        // A null date throws here.
        val diff = today - date!!.time
        // These are whole-day, week and 30-day month counts, all truncated: for 45 days, days is
        // 45, weeks 6 and months 1.
        val days = diff / (1000 * 60 * 60 * 24)
        val weeks = days / 7
        val months = days / 30

        // Under one day shows hours, 30 days or more shows months, 8 to 29 days shows weeks, and 1
        // to 7 days shows days: 5 hours gives "5h", 45 days "1m", 10 days "1w" and 7 days "7d".
        val dateStr = if (days < 1)
            ((diff / (1000 * 60 * 60)).toString() + "h")
        else if (months > 0)
            months.toString() + "m"
        else if (days > 7)
            weeks.toString() + "w"
        else
            days.toString() + "d"

        // True for every type but Dashboard, a null type included, and it selects the colored span
        // scheme below.
        val arSpan = type != UserNotificationType.Dashboard
        val templateKey = notifications[position].template
        // templateLookup maps the template key to a string resource id; a key with no entry makes
        // the cast throw.
        val template = notifications[position].templateLookup[templateKey] as Int

        val url = notifications[position].url
        // Without a url the row text is cleared.
        if (url != null) {
            // parseUrl may return null, in which case the subtopic name stays str1 and the topic
            // name falls back to str2.
            val items = PracticeSubjectLibrary.parseUrl(url)

            val topic = items?.subTopic
            var subTopic = notifications[position].str1 ?: ""

            val app: IApplication = activity.application as IApplication
            val lang = app.language.selectedLanguageFallingBackToSupportedLanguage(activity)

            // The subtopic name is the translation for lang, else the subtopic's displayName, else
            // the raw key, which is also used when the key is not found in the topic.
            topic?.let {
                val subTopicObj = items!!.topic.subTopicByKey(it)
                val subTopicString = subTopicObj?.translations?.get(lang) ?: run {
                    val subTopicObj2 = items.topic.subTopicByKey(it)
                    val secondTopic = subTopicObj2?.let { subTopicObj2.displayName(activity) }
                    secondTopic ?: it
                }
                subTopic = subTopicString
            }

            // The topic name tries the translation for lang, then str2, then the topic's
            // displayName, and finally an empty string.
            val ssTmp =
                (items?.topic?.translations?.get(lang) ?: notifications[position].str2) ?: items?.topic?.displayName(
                    activity
                ) ?: ""
            var ss = ssTmp
            // When the url points at a question, str1 replaces the subtopic name resolved above.
            subTopic = if (items?.question != null) notifications[position].str1 ?: "" else subTopic

            // Tips put the topic name first, followed by the subtopic
            if (notifications[position].type == UserNotificationType.Tip) {
                // For topic "Algebra" and subtopic "Lines", ss becomes "Lines" and the first
                // template argument becomes "Algebra / ".
                val tipPrefix = ss + " / "
                ss = subTopic
                subTopic = tipPrefix
            }

            val msgTmp = activity.resources.getString(template)
            // The template takes two arguments in the order subtopic, then topic. Both are passed
            // through BidiFormatter.unicodeWrap first.
            var msg =
                String.format(msgTmp, BidiFormatter.getInstance().unicodeWrap(subTopic), BidiFormatter.getInstance().unicodeWrap(ss))
            // The age label must stay at the end, because the date spans below cover the last
            // dateStr.length characters.
            msg = msg + "  " + dateStr

            val namedEntity = subTopic
            // The names are located in the finished message, since the template decides where they
            // land. indexOf takes the first match, so an earlier copy of the same text gets the
            // color instead.
            val namedEntityStart = msg.indexOf(namedEntity)
            val namedEntityEnd = namedEntityStart + namedEntity.length

            val subName = ss
            val subNameStart = msg.indexOf(subName)
            val subNameEnd = subNameStart + subName.length

            val builder = SpannableStringBuilder()
            val span = SpannableString(msg)
            if (arSpan) {
                // every type except Dashboard
                span.setSpan(RelativeSizeSpan(1.0f), 0, span.length, 0)
                span.setSpan(
                    ForegroundColorSpan(activity.getColor(R.color.DarkBlue)),
                    namedEntityStart,
                    namedEntityEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                span.setSpan(
                    ForegroundColorSpan(activity.getColor(R.color.DarkBlue)),
                    subNameStart,
                    subNameEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // For "3d" the last two characters are drawn at 80% size.
                span.setSpan(
                    RelativeSizeSpan(0.8f),
                    span.length - dateStr.length,
                    span.length,
                    0
                )
                span.setSpan(
                    ForegroundColorSpan(activity.getColor(R.color.DarkGray)),
                    span.length - dateStr.length,
                    span.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // Dashboard
                span.setSpan(
                    ForegroundColorSpan(activity.getColor(R.color.DarkGray)),
                    0,
                    span.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span.setSpan(RelativeSizeSpan(1.0f), 0, span.length, 0)
                // Names are drawn in Gray over the DarkGray base set above, while the age label
                // keeps that base color and only shrinks.
                span.setSpan(
                    ForegroundColorSpan(activity.getColor(R.color.Gray)),
                    namedEntityStart,
                    namedEntityEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                span.setSpan(
                    ForegroundColorSpan(activity.getColor(R.color.Gray)),
                    subNameStart,
                    subNameEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                span.setSpan(
                    RelativeSizeSpan(0.8f),
                    span.length - dateStr.length,
                    span.length,
                    0
                )
            }
            builder.append(span)

            text.setText(builder, TextView.BufferType.SPANNABLE)
        } else {
            // Clearing the text keeps a reused row from showing the message of the notification it
            // held before.
            text.text = ""
        }

        return r
    }
}
