/*
 * Holds a single TextView, title, and adds no behaviour of its own.
 */
package app.practice.fragments

import android.widget.TextView

class HeaderViewHolder(val title: TextView) {

}
