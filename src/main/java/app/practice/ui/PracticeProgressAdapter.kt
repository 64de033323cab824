/*
 * Shows progress rows in a RecyclerView while holding no data itself. The count, icon, text color
 * and label for each position are all read from the ResultAccessor when a row binds.
 */
package app.practice.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralaro.practice.R

class PracticeProgressAdapter(
    val activity: Activity,
    val component: ResultAccessor
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count is whatever component.rowCount() returns.
     */
    override fun getItemCount(): Int = component.rowCount()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only PracticeItemViewHolder, the
        // adapter's single view type.
        val holder = viewHolder as PracticeItemViewHolder
        val iconRes = component.iconAt(position)
        holder.image.setImageResource(iconRes)
        val textColor = component.textColorAt(position)
        holder.text.setTextColor(textColor)
        val label = component.labelAt(position)
        holder.text.setText(label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = activity.getLayoutInflater()
        // Passing parent with attachToRoot false gives the row correct layout params and leaves
        // attaching to RecyclerView.
        val root = inflater.inflate(2131493059, parent, false)
        val image = root.findViewById<ImageView>(R.id.image)
        val text = root.findViewById<TextView>(R.id.text)
        return PracticeItemViewHolder(root, image, text)
    }
}
