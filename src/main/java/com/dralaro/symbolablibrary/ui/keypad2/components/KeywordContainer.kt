/*
 * Lays out keyword buttons in wrapped rows: a vertical stack of horizontal rows, each filled until
 * the next button would reach the available width. Assigning keywords calls refresh, which does
 * nothing when the new list matches the last one drawn, while a width change forces a rebuild. The
 * rebuild is posted to the view's handler and clears the old rows before fillContainers builds new
 * ones. Each button carries its keyword's uniqueId as its tag and reports that id to
 * keywordPressListener when clicked.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import com.dralaro.symbolablibrary.R
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

class KeywordContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Every assignment triggers refresh(false), so assigning an equal list again costs only a
     * comparison.
     */
    var keywords: List<Keyword> = listOf()
        set(value) {
            field = value
            refresh(false)
        }

    /**
     * Read at click time, so it can be set or replaced after the buttons exist.
     */
    var keywordPressListener: IKeywordPressListener? = null
    /**
     * The list most recently accepted by refresh, compared against new assignments with
     * listsEqual.
     */
    private var lastKeywords: List<Keyword> = listOf()
    private var horizontalContainers: List<LinearLayout> = listOf()

    private fun refresh(forceRefresh: Boolean) {
        // If keywords haven't changed, no need to redraw
        if (!forceRefresh) {
            // Equality is element by element and in order, so a reordered list still triggers a
            // rebuild.
            if (listsEqual(lastKeywords, keywords)) return
        }

        // Recorded before posting; handler is null while the view is not attached, and then no
        // rebuild is posted.
        lastKeywords = keywords

        // The rebuild runs later on the UI thread's queue
        handler?.post {
            // Removes and re-creates the rows of keywords
            emptyAllContainers()
            removeContainers()
            fillContainers()
        }
    }

    /**
     * Always creates at least one row, so an empty keyword list still leaves one empty row.
     */
    fun fillContainers() {
        var workingContainer = makeAndAddNewContainer()
        val spaceBetweenKeywords = resources.getDimensionPixelSize(R.dimen.keypad2_keyword_tag_margin)

        // Don't put anything in the margins, obvs
        val availableWidth = width - paddingStart - paddingEnd
        // Width used so far in the current row, including the start margins of its buttons.
        var runningContainerWidth = 0
        var containerTagsCount = 0

        for (keyword in keywords) {
            val keywordTag = Button(context)
            keywordTag.text = keyword.displayText
            keywordTag.tag = keyword.uniqueId
            keywordTag.typeface = ResourcesCompat.getFont(context, R.font.rubik_regular)
            keywordTag.setBackgroundResource(R.drawable.keypad2_keyword_background)
            keywordTag.setTextColor(ContextCompat.getColor(context, R.color.keypad_foreground_keyword_tag))
            keywordTag.textSize = 14f
            val normalPadding = resources.getDimensionPixelSize(R.dimen.keypad2_keyword_tag_padding)
            keywordTag.setPadding(normalPadding, normalPadding, normalPadding, normalPadding)

            // UNSPECIFIED in both directions yields the button's natural size, which decides where
            // rows wrap.
            keywordTag.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

            val measuredWidth = keywordTag.measuredWidth

            // The first button in a row gets no start margin; later ones are separated by
            // spaceBetweenKeywords.
            var objectMarginStart = if (containerTagsCount > 0) spaceBetweenKeywords else 0


            keywordTag.setOnClickListener {
                keywordPressListener?.onKeywordPressed(keyword.uniqueId)
            }
            keywordTag.setFocusable(true)
            keywordTag.setClickable(true)


            // If this sucker won't fit...
            if (containerTagsCount > 0 && runningContainerWidth + measuredWidth + objectMarginStart >= availableWidth) {
                // Make a new / overflow container box
                workingContainer = makeAndAddNewContainer()
                // The button starts a fresh row, so it loses its start margin. Example:
                // availableWidth 300, running width 250, margin 8: a 40-wide button gives 298 and
                // stays, a 42-wide one gives 300 and wraps. A first button wider than the row is
                // still placed, since the check needs containerTagsCount > 0.
                objectMarginStart = 0
                runningContainerWidth = 0
                containerTagsCount = 0
            }

            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // marginStart follows the layout direction, so in a right-to-left locale the gap sits
            // on the right.
            params.marginStart = objectMarginStart

            workingContainer.addView(keywordTag, params)

            runningContainerWidth += (measuredWidth + objectMarginStart)
            containerTagsCount++
        }
    }

    /**
     * Removes every row from this layout, taking their buttons with them.
     */
    fun removeContainers() {
        removeAllViews()
        horizontalContainers = listOf()
    }

    private fun makeAndAddNewContainer(): LinearLayout {
        val newContainer = LinearLayout(context)
        newContainer.setOrientation(LinearLayout.HORIZONTAL)
        // Rows span the full width and stack vertically inside this container.
        addView(newContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return newContainer
    }

    fun emptyAllContainers() {
        for (horizontalContainer in horizontalContainers) {
            horizontalContainer.removeAllViews()
        }
    }

    companion object {
        private const val TAG: String = "KeywordContainer"
    }

    init {
        // Vertical stacking with a divider drawn only between rows, and direction taken from the
        // locale.
        orientation = VERTICAL
        dividerDrawable = context.getDrawable(R.drawable.keypad2_keyword_horizontal_divider)
        showDividers = SHOW_DIVIDER_MIDDLE
        layoutDirection = LAYOUT_DIRECTION_LOCALE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // If the width of this thing changes, rebuild its contents
        if (w != oldw) {
            // Height-only changes are ignored, since wrapping depends only on width.
            refresh(forceRefresh = true)
        }

    }


    /**
     * Returns false on any size difference or on the first index where Keyword.equals fails.
     */
    private fun listsEqual(first: List<Keyword>, second: List<Keyword>): Boolean {
        if (first.size != second.size) return false
        
        for ((i, value) in first.withIndex()) {
            if (second[i] != value) return false
        }

        return true
    }
}
