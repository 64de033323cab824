/*
 * Combines a LaTeX renderer, a plain text label and a Button inside an inflated layout. It shows
 * either the rendered formula or the stripped-down label, depending on showLabelOverride. After
 * each change that can alter its size, refreshSize measures the wrapper at its natural width. It
 * then widens the wrapper to a whole number of cells, each as wide as singleButtonWidth, with
 * margins between cells, so wide buttons line up with single keys.
 */
package com.dralaro.symbolablibrary.ui.latex

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.dralaro.symbolablibrary.R

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

class LaTeXButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val laTeXView: LaTeXView
    private val labelView: TextView
    val button: Button

    private val wrapperView: ViewGroup

    private var _singleButtonWidth = 0f
    private var _buttonMargin = 0f
    private var _showLabelOverride = false

    init {
        setPadding(0, 0, 0, 0)
        View.inflate(context, R.layout.view_latex_button, this)
        setBackgroundColor(Color.TRANSPARENT)
        @Suppress("DEPRECATION")
        background = null

        laTeXView = findViewById(R.id.button_latex)
        labelView = findViewById(R.id.button_text)
        val container: ViewGroup = findViewById(R.id.button_container)
        wrapperView = findViewById(R.id.button_wrapper)

        // The inner Button gets the same attributes and style as this view, so XML attributes set
        // on LaTeXButton also reach it.
        button = Button(context, attrs, defStyleAttr)
        container.addView(button)

        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.LaTeXButton)
        // The defaults of 32 and 2 are dp values, turned into pixels by the screen density.
        _singleButtonWidth = styledAttributes.getDimension(R.styleable.LaTeXButton_singleButtonWidth, 32 *resources.displayMetrics.density)
        _buttonMargin = styledAttributes.getDimension(R.styleable.LaTeXButton_buttonMargin, 2 * resources.displayMetrics.density)
        // These setters call refreshSize, so they must run after the views are found and after the
        // width and margin above are read.
        run { latexTextSize = styledAttributes.getFloat(R.styleable.LaTeXButton_latexTextSize, 15f) }
        run { formula = styledAttributes.getString(R.styleable.LaTeXButton_formula) }
        run { overrideDarkMode = styledAttributes.getBoolean(R.styleable.LaTeXButton_overrideDarkMode, false) }
        styledAttributes.recycle()

        isClickable = true
        refreshSize()
    }

    fun setTextColor(color: Int) {
        labelView.setTextColor(color)
    }

    private var buttonMargin: Float
        get() { return _buttonMargin }
        set(value) {
            // Changes smaller than EPSILON are ignored, which avoids a needless remeasure.
            if (abs(_buttonMargin - value) < EPSILON) {
                return
            }
            _buttonMargin = value

            refreshSize()
        }

    var showLabelOverride: Boolean
        get() = _showLabelOverride
        set(value) {
            _showLabelOverride = value
            refreshSize()
        }

    private fun refreshSize() {
        if (_showLabelOverride) {
            laTeXView.visibility = View.GONE
            labelView.visibility = View.VISIBLE
        } else {
            labelView.visibility = View.GONE
            laTeXView.visibility = View.VISIBLE
        }
        // UNSPECIFIED specs let the wrapper report the natural width of its content, with no limit
        // from the parent.
        wrapperView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // Widen the wrapper to a whole number of single-button cells
        val numberOfCells = ((wrapperView.measuredWidth + buttonMargin) / (singleButtonWidth + buttonMargin)).toDouble()
        // With width 32 and margin 2 the cell pitch is 34. A measured width of 50 gives 52 / 34 =
        // 1.53, which rounds up to 2 cells, or 34 × 2 − 2 = 66 px. A width of 32 gives exactly 1
        // cell and returns early.
        if (abs(numberOfCells - floor(numberOfCells)) < EPSILON) {
            return
        }

        val numCells = ceil(numberOfCells).toInt()
        val width = (singleButtonWidth + buttonMargin) * numCells.toFloat() - buttonMargin
        val layoutParamsParent = wrapperView.layoutParams
        layoutParamsParent.width = width.toInt()
        wrapperView.layoutParams = layoutParamsParent
        forceLayout()
    }

    var formula : String?
        get() = laTeXView.formula
        set(value) {
            // When the label is shown, LaTeX markup is flattened to text. For example, \frac{a}{b}
            // loses its braces and the \frac command and becomes " a b ". A null formula becomes
            // an empty string in both branches.
            val formulaWithOverride = (if (_showLabelOverride) (value ?: "").replace("\\:", " ").replace("[(){},]".toRegex(), " ").replace("\\\\\\w+".toRegex(), "").replace("\\s+".toRegex(), " ") else value) ?: ""
            // The same text serves as the accessibility description.
            contentDescription = formulaWithOverride
            laTeXView.formula = formulaWithOverride
            labelView.text = formulaWithOverride
            refreshSize()
        }

    var latexTextSize : Float
        get() = laTeXView.textSize
        set(value) {
            laTeXView.textSize = value
            // TextView.setTextSize takes sp, while LaTeXView scales by density, so the two sizes
            // match only at the default font scale.
            labelView.textSize = value
            refreshSize()
        }

    var overrideDarkMode : Boolean
        get() = laTeXView.overrideDarkMode
        set(value) { laTeXView.overrideDarkMode = value }

    var singleButtonWidth: Float
        get() { return _singleButtonWidth }
        set(value) {
            if (abs(_singleButtonWidth - value) < EPSILON) {
                return
            }
            // Widths of zero or less are rejected, because they would make the cell pitch in
            // refreshSize tiny or negative.
            if (value <= EPSILON) {
                return
            }
            _singleButtonWidth = value

            refreshSize()
        }

    companion object {
        /**
         * Tolerance, in pixels and cell counts, used for comparing float sizes.
         */
        private const val EPSILON = 1e-2
    }
}
