/*
 * Holds the views of one list row: a topic-only text, plus a subtopic block with level, crown,
 * progress and border.
 */
package app.practice.fragments

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

public class SubTopicViewHolder(
    val topicOnlyText: TextView,
    val subTopicContainer: View,
    val topicText: TextView,
    val levelText: TextView,
    val crownImage: ImageView,
    val subTopicText: TextView,
    val subTopicProgress: ProgressBar,
    val topBorder: View
)
