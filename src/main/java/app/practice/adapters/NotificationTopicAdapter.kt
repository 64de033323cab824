/*
 * A ListView adapter that shows either a user's notifications or the topics of one practice
 * subject, with the mode fixed by the constructor used. Every member reads the shared `source` and
 * casts it according to `mode`. Notification rows get an icon chosen by notification type and the
 * item's str1 as title. Topic rows keep a HeaderViewHolder in the view tag and show each topic's
 * display name.
 */
package app.practice.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.practice.fragments.HeaderViewHolder
import com.dralaro.practice.R
import com.dralaro.practice.model.PracticeSubject
import com.dralaro.symbolablibrary.models.userdata.UserNotification
import com.dralaro.symbolablibrary.models.userdata.UserNotificationType

class NotificationTopicAdapter : BaseAdapter {

    // 0: notifications list, otherwise: topics of a subject
    private val mode: Int
    lateinit var activity: Activity
    /**
     * Holds an ArrayList of UserNotification in mode 0 or a PracticeSubject in mode 1; the getters
     * cast it by mode, so a value of the other kind throws ClassCastException.
     */
    lateinit var source: Any

    /**
     * Selects notification mode but leaves both lateinit properties unset, so activity and source
     * must be assigned before the list calls getCount or getView, or access throws.
     */
    constructor() {
        mode = 0
    }

    constructor(activity: Activity, subject: PracticeSubject) {
        mode = 1
        this.activity = activity
        source = subject
    }

    override fun getCount(): Int {
        return when (mode) {
            0 -> (source as ArrayList<*>).size
            else -> (source as PracticeSubject).availableTopics.size
        }

    }

    override fun getItem(position: Int): Any? {
        return when (mode) {
            0 -> (source as ArrayList<*>)[position]
            else -> (source as PracticeSubject).availableTopics[position]
        }
    }

    /**
     * Ids are just the row position in both modes, so they do not follow an item when the data
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return when (mode) {
            0 -> position.toLong()
            else -> position.toLong()
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        return when (mode) {
            0 -> { // notifications list
                // Recycled views are reused as they are, so the icon and title below are set on
                // every bind to overwrite whatever the previous row showed.
                val view = convertView
                        ?: activity.layoutInflater.inflate(R.layout.notification_layout, parent, false)
                val textTitle: TextView = view.findViewById(R.id.notificationTitle)
                val image: ImageView = view.findViewById(R.id.notificationImg)
                val list = source as ArrayList<UserNotification>
                if (list[position].type == UserNotificationType.Assignment) {
                    image.setImageResource(R.drawable.ic_assignment_black_24dp)
                } else {
                    image.setImageResource(R.drawable.ic_info_circle_blue)
                }
                textTitle.text = list[position].str1
                view!!
            }

            else -> { // list of topics/headers
                // A header view is inflated once, and its HeaderViewHolder is stored in the tag so
                // that recycled views skip findViewById.
                val viewItemView = if (convertView == null) {
                    val li = activity.layoutInflater
                    val view = li.inflate(R.layout.list_item_header, parent, false)
                    val titleTextView: TextView = view.findViewById(R.id.title_text_view)
                    val viewHolder = HeaderViewHolder(titleTextView)
                    view.tag = viewHolder
                    view
                } else {
                    convertView
                }
                val topic = (source as PracticeSubject).availableTopics[position]
                // With as?, a recycled view whose tag is not a HeaderViewHolder gets no new title
                // and keeps its old text.
                val holder = viewItemView!!.tag as? HeaderViewHolder
                holder?.title?.text = topic.displayName(activity)
                viewItemView
            }
        }
    }
}
