/*
 * Shows a 6x6 grid of toggle cells in a popup activity so the user can pick a matrix size, then
 * hands a LaTeX pmatrix skeleton back to the caller. A caller launches it for a result through
 * create; onCreate builds the grid and fades the content in. Tapping a cell records the row and
 * column count and checks every cell up to it. The create button turns that size into LaTeX plus a
 * cell count, stores both as result extras and fades out before finishing. The caller passes its
 * onActivityResult arguments to getLatex to unpack the reply.
 */
package com.dralaro.symbolablibrary.ui.keypad

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class MatrixSelectionPopupActivity : LanguageSensitiveActivity() {
    private var row = 0
    private var col = 0
    private lateinit var rootGrid: GridLayout
    private lateinit var background: View
    private lateinit var animationBackground: View
    private lateinit var contentContainer: View
    private lateinit var createButton: Button
    private lateinit var captionText: TextView
    /**
     * Indexed [column][row]: the outer list holds one list of cells per column, which is why
     * setMatrixSelection names the outer index c.
     */
    private var buttonArray: List<List<ToggleButton>> = listOf()

    private fun close() {
        // Fades out from the current alpha, the reverse of the open animation
        val animation = ValueAnimator.ofFloat(contentContainer.alpha, 0F)

        animation.addUpdateListener {
            val alpha = it.animatedValue as Float
            contentContainer.alpha = alpha
            animationBackground.alpha = alpha
        }

        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // Finishing with a zero transition suppresses the system exit animation, since the
                // fade has already hidden the content.
                finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })

        animation.interpolator = AccelerateDecelerateInterpolator()
        // Duration scales with the remaining alpha, so closing halfway through the opening fade
        // (alpha 0.5) runs for 50 ms rather than 100.
        animation.duration = (DURATION * contentContainer.alpha).toLong()
        animation.start()
    }

    override fun onBackPressed() {
        close()
    }

    private fun open() {
        val animation = ValueAnimator.ofFloat(0F, 1F)

        animation.addUpdateListener {
            val alpha = it.animatedValue as Float
            contentContainer.alpha = alpha
            animationBackground.alpha = alpha
        }

        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.duration = DURATION
        animation.start()
    }

    internal fun setMatrixSelection(row: Int, col: Int) {
        this.row = row
        this.col = col
        for ((c, buttonRow) in buttonArray.withIndex()) {
            for ((r, button) in buttonRow.withIndex()) {
                // A cell is checked when its indices fall inside the chosen size; tapping r=1, c=2
                // gives row 2 and col 3, which checks six cells.
                button.isChecked = (c < col && r < row)
            }
        }
        createButton.isEnabled = true
        captionText.text = resources.getString(R.string.matrix_select_caption_with_size, "($row" + "x" + "$col)")
    }

    private fun setMatrixSelectionResult(row: Int, col: Int) {
        // Rows are joined by a LaTeX row break, and each row holds col-1 ampersands separated by
        // spaces; a 2x3 choice yields "\begin{pmatrix}& &\\& &\end{pmatrix}", and one column
        // leaves every row empty.
        val latex = "\\begin{pmatrix}" + ((0..(row - 1)).joinToString("\\\\") { r ->
            (0..(col - 2)).joinToString(" ") { "&" }
        }) + "\\end{pmatrix}"
        // The launching intent is reused to carry the result extras.
        val result = intent
        result.putExtra(LATEX_EXTRA, latex)
        // Stores the number of cells, for example 6 for a 2x3 matrix.
        result.putExtra(MOVEBACK_EXTRA, row * col)
        setResult(Activity.RESULT_OK, result)
        close()
    }

    private fun setupButtons() {
        rootGrid.columnCount = cols
        rootGrid.rowCount = rows
        // The density-scaled 2 is truncated before doubling, so density 2.75 gives 5 * 2 = 10 px.
        val margin = (resources.displayMetrics.density * 2).toInt() * 2
        //  assume uniform distribution.
        buttonArray = (0 until cols).map { c ->
            (0 until rows).map { r ->
                val button = ToggleButton(this)
                button.background = getDrawable(R.drawable.matrix_cell_toggle_button)
                button.text = null
                button.textOn = null
                button.textOff = null
                button.setOnClickListener {
                    // Converts the zero-based cell indices into one-based sizes, so the first cell
                    // selects 1x1.
                    setMatrixSelection(r + 1, c + 1)
                }
                button.contentDescription = "(${r + 1}" + "x" + "${c + 1})"
                Log.i(TAG, "Next is $r, $c")
                // Each cell gets an equal weight of 1/6 in both directions, and its width and
                // height are set to 0 so that the weights alone share the grid space.
                val layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(r, 0F + 1F / rows),
                    GridLayout.spec(c, 0F + 1F / cols)
                )
                layoutParams.width = 0
                layoutParams.height = 0
                // no left margin on the first column
                if (c > 0) {
                    layoutParams.setMargins(margin, 0, 0, margin)
                } else {
                    layoutParams.setMargins(0, 0, 0, margin)
                }

                button.layoutParams = layoutParams
                rootGrid.addView(button)
                button
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_matrix_selection_popup)
        rootGrid = findViewById(R.id.root_grid)
        background = findViewById(R.id.background)
        background.setOnClickListener {
            close()
        }

        animationBackground = findViewById(R.id.animation_background)
        contentContainer = findViewById(R.id.content_container)
        createButton = findViewById(R.id.create_button)
        captionText = findViewById(R.id.top_text)

        val closeBtn: ImageView = findViewById(R.id.btn_close_dialog)
        closeBtn.setOnClickListener{ close() }
        createButton.setOnClickListener {
            // Ignores taps until a cell has set a positive size, because row and col both start at
            // 0.
            if (row > 0 && col > 0) {
                setMatrixSelectionResult(row, col)
            }
        }

        // Together with the no-animation flag in create, clearing the window transitions leaves
        // the custom fade as the only visible animation.
        window.setEnterTransition(null)
        window.setExitTransition(null)

        // add buttons
        setupButtons()
        open()
    }

    companion object {
        private const val requestCode = 811
        private const val LATEX_EXTRA = "LATEX"
        private const val MOVEBACK_EXTRA = "MOVEBACK"
        private const val rows = 6
        private const val cols = 6
        private const val DURATION = 100L
        private const val TAG = "MatrixPopup"

        fun create(activity: Activity) {
            val intent = Intent(activity, MatrixSelectionPopupActivity::class.java)
            intent.addFlags(0x00010000) // Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivityForResult(intent, requestCode)
        }

        fun getLatex(requestCode: Int, resultCode: Int, data: Intent?): MatrixInputResponse? {
            // Returns null for other request codes, so a caller can pass every result through
            // here.
            if (requestCode != MatrixSelectionPopupActivity.requestCode) return null
            if (resultCode != Activity.RESULT_OK) return null
            val result = data?.extras
            val latex = result?.getString(MatrixSelectionPopupActivity.LATEX_EXTRA)
            if (latex != null) {
                // The move-back count falls back to 0 when the extras are missing.
                return MatrixInputResponse(
                    latex,
                    result?.getInt(MatrixSelectionPopupActivity.MOVEBACK_EXTRA) ?: 0
                )
            }
            return null
        }
    }
}
