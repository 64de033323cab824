package com.dralaro.symbolablibrary.ui.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IApplication
import com.dralaro.symbolablibrary.networking.LogActivityTypes

/** Base adapter for the information pages */
abstract class InformationPageAdapter(val activity: Activity, val listener: IMenuFragmentInteractionListener, val application: IApplication) : BaseAdapter() {

    /** The list of all items to be shown in this list */
    var items = listOf<InformationItem>()

    /** Populates the items by calling createItems */
    fun setup() {
        // Items stay empty, and getCount returns 0, until setup is called, because createItems is
        // never called by the constructor.
        createItems()
    }

    /** The item count
     * Required by BaseAdapter
     */
    override fun getCount(): Int = items.size

    /** The item id (numeric)
     * Required by BaseAdapter
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /** The item object for the specific position
     * Required by BaseAdapter
     */
    override fun getItem(position: Int): Any = items[position]

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is given. Otherwise it inflates a new row without
        // attaching it, since the list view adds the row itself.
        val view: View = if (view != null) view
        else activity.layoutInflater.inflate(R.layout.information_item, parent, false)
        val item = items[position]

        val titleColor: Int
        val subtitleColor: Int
        // A grayed or disabled item always uses dark gray, even when redHighlight is set.
        if (item.isGrayed || !item.isEnabled) {
            val color = activity.getColor(R.color.dark_gray)
            titleColor = color
            subtitleColor = color
        } else {
            if(item.redHighlight){
                val color = activity.getColor(R.color.dralaro_bg_red)
                titleColor = color
                subtitleColor = color
            } else {
                val color = activity.getColor(R.color.secondary_text)
                titleColor = color
                subtitleColor = color
            }
        }

        view.findViewById<ImageView>(R.id.chevron_right).visibility = if (item.showReveal){ View.VISIBLE } else { View.GONE }

        val title = view.findViewById<TextView>(R.id.title)
        title.setTextColor(titleColor)
        title.text = item.title
        val subtitle = view.findViewById<TextView>(R.id.subtitle)
        subtitle.setTextColor(subtitleColor)
        // Recycled rows keep their old text, so a null or empty subtitle must clear the field.
        if (!item.subtitle.isNullOrEmpty()) {
            subtitle.text = item.subtitle
        } else {
            subtitle.text = ""
        }

        val showInfoButton = view.findViewById<ImageButton>(R.id.info_button)

        val targeterView = view.findViewById<ViewGroup>(R.id.poi_target_information_item)

        if (item.extraAction != null) {
            showInfoButton.visibility = View.VISIBLE
            // Recycled rows keep their old listeners, so the listener is set again on every bind
            // and the button is hidden when there is no extra action.
            showInfoButton.setOnClickListener {
                item.extraAction.invoke()
            }
        } else {
            showInfoButton.visibility = View.GONE
        }

        view.contentDescription = item.accessibilityLabel

        view.setOnClickListener {
            handleItemClick(item, this, targeterView, it)
        }

        val id = item.pointOfInterestIdentifier
        // Show the relevant POI if applicable
        if (id != null && application.pointOfInterestRepository.shouldShow(id)) {
            targeterView.visibility = View.VISIBLE
        } else {
            targeterView.visibility = View.GONE
        }

        return view
    }

    companion object {
        protected const val TAG = "InformationPageAdapter"

        /** A tap on the row of [item]; [targeterView] holds the row's point of interest. */
        fun handleItemClick(item: InformationItem, adapter: InformationPageAdapter, targeterView: ViewGroup, @Suppress("UNUSED_PARAMETER") view: View) {
            val application = adapter.application
            // A disabled item ignores taps. The point of interest is dismissed and logged only
            // after the action has run, and only when the item has one.
            if (item.isEnabled && item.action != null) {
                item.action.invoke()

                val poiId = item.pointOfInterestIdentifier

                if (poiId != null) {
                    application.pointOfInterestRepository.dismiss(targeterView, poiId)

                    application.networkClient.detailedLog(LogActivityTypes.Solutions, "IndicationClick", item.pointOfInterestIdentifier,  "", 0, fromGraph = false, false)
                }
            }
        }
    }

    /// Loads the items for this adapter to use in the list view
    /// Abstract, expected to be overriden by child classes and not called by the constructor
    abstract fun createItems()

    /// The information item to be shown in this object
    /// This represents a single row in the list
    inner class InformationItem(val title: String, val subtitle: String?, val accessibilityLabel: String, val action: (() -> Unit)? = null, val showReveal: Boolean = true, val extraAction: (() -> Unit)? = null, val redHighlight: Boolean = false) {
        /** Whether this item is drawn in the grayed-out color */
        internal var isGrayed: Boolean = false

        /** Attaches a point of interest to be shown for this item, if it has not seen it yet. */
        internal var pointOfInterestIdentifier: String? = null
        // Has an effect on the next getView only, because nothing here refreshes the list.
        fun attachPointOfInterest(identifier: String) {
            this.pointOfInterestIdentifier = identifier
        }

        var isEnabled = true

    }
}
