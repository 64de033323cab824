/*
 * Keeps a row's image and text views, found once, so binding only sets their contents.
 */
package app.practice.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PracticeItemViewHolder(
    view: View,
    val image: ImageView,
    val text: TextView
) : RecyclerView.ViewHolder(view)
