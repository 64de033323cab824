/*
 * Shows a 6x6 grid of toggle cells for picking a matrix size and returns an empty pmatrix LaTeX
 * template as the activity result. create starts it for a result with a source extra; tapping a
 * cell stores the size and checks the block of cells up to it, confirmSelection builds the LaTeX
 * and a move-back count, and getLatex unpacks that reply on the caller's side. The content fades
 * in on start and fades out before finishing, with window and pending transitions turned off. Back
 * press and the companion's background and close handlers all call close.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.utils.Haptics
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity
import com.dralaro.symbolablibrary.utils.getSafeActivity
import androidx.activity.OnBackPressedCallback

class MatrixSelectionPopupActivity : LanguageSensitiveActivity() {

    private lateinit var rootGrid: GridLayout
    /**
     * Indexed as buttonArray[column][row], matching how setupButtons builds it.
     */
    private var buttonArray: List<List<ToggleButton>> = listOf()
    private lateinit var createButton: Button
    private lateinit var haptics: Haptics
    private lateinit var background: View
    private lateinit var animationBackground: View
    private lateinit var contentContainer:  View
    private lateinit var captionText:  TextView

    /**
     * Chosen size, 1-based; both stay 0 until a cell is tapped, and confirmSelection does nothing
     * until then.
     */
    private var row: Int = 0
    private var col: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        haptics = Haptics(this)
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_matrix_selection_popup)


        rootGrid = findViewById(R.id.root_grid)
        background = findViewById(R.id.background)
        background.setOnClickListener(MatrixSelectionClickListener(this, 0))
        animationBackground = findViewById(R.id.animation_background)
        contentContainer =  findViewById(R.id.content_container)
        createButton = findViewById(R.id.create_button)
        val close = findViewById<ImageView>(R.id.btn_close_dialog)
        close.setOnClickListener(MatrixSelectionClickListener(this, 1))
        captionText = findViewById(R.id.top_text)

        createButton.setOnClickListener(MatrixSelectionClickListener(this, 2))
        // Transitions are cleared so that only the alpha fade animates the popup.
        getWindow().setEnterTransition(null)
        getWindow().setExitTransition(null)
        setupButtons()
        open()
        // Back is intercepted so it fades out through close instead of finishing at once.
        getOnBackPressedDispatcher().addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@MatrixSelectionPopupActivity.close()
            }
        })
    }

    private fun close() {
        // Starts from the current alpha, so a close during the opening fade continues from where
        // it is.
        val animator = ValueAnimator.ofFloat(contentContainer.alpha, 0f)
        animator.addUpdateListener(MatrixSelectionAnimationListener(this, 0))
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // finish runs only once the fade has ended, and overridePendingTransition(0, 0) stops
            // any system exit animation.
            override fun onAnimationEnd(animation: Animator) {
                finish()
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        // Duration scales with the remaining alpha: at alpha 0.5 the fade lasts 50 ms of the full
        // 100.
        animator.setDuration((DURATION * contentContainer.alpha).toLong())
        animator.start()
    }

    private fun open() {
        // Fades from fully transparent to opaque over DURATION.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(MatrixSelectionAnimationListener(this, 1))
        animator.setInterpolator(AccelerateDecelerateInterpolator())
        animator.setDuration(DURATION)
        animator.start()
    }

    private fun setMatrixSelection(row: Int, col: Int) {
        this.row = row
        this.col = col

        // Update button selection states
        for ((columnIndex, column) in buttonArray.withIndex()) {
            for ((rowIndex, button) in column.withIndex()) {
                // Checks the top-left block up to the tapped cell; for row 2 and col 3 the 3
                // columns by 2 rows, 6 cells, are checked and all others cleared.
                button.isChecked = columnIndex < col && rowIndex < row
            }
        }

        // Update the UI
        createButton.isEnabled = true
        captionText.text = "(${row}x${col})"
    }

    private fun setMatrixSelectionResult(rows: Int, cols: Int) {
        // One row of (cols - 1) ampersands per matrix row, rows joined by a LaTeX line break. For
        // 2x3 each row is "& &", giving \begin{pmatrix}& &\\& &\end{pmatrix}; for one column the
        // rows are empty.
        val latexMatrix = "\\begin{pmatrix}" + (0 until rows).joinToString("\\\\") {
            (0 until cols - 1).joinToString(" ") { "&" }
        } +  "\\end{pmatrix}"

        // Reuses the launching intent, so the POPUP_SOURCE extra that create put in goes back to
        // the caller.
        val returnIntent = this.intent
        returnIntent.putExtra(LATEX_EXTRA, latexMatrix)
        // Move-back count is the number of cells: 6 for a 2x3 matrix.
        returnIntent.putExtra(MOVEBACK_EXTRA, rows * cols)
        setResult(RESULT_OK, returnIntent)

        close()
    }

    private fun setupButtons() {
        rootGrid.columnCount = cols
        rootGrid.rowCount = rows
        // Double the density-scaled 2 dp, truncated first: a density of 2.75 gives 5 * 2 = 10 px.
        val margin = (resources.displayMetrics.density * 2).toInt() * 2

        // If no activity is found, no buttons are built and buttonArray stays empty.
        val activity = getSafeActivity(this) ?: return // this shouldn't happen
        // x is the column and y the row, so a tap on (x, y) selects y + 1 rows and x + 1 columns.
        buttonArray = (0 until cols).map { x ->
            (0 until rows).map { y ->
                val button = ToggleButton(this)

                button.setBackground(activity.getDrawable(R.drawable.matrix_cell_toggle_button))
                button.setText(null)
                button.setTextOn(null)
                button.setTextOff(null)
                button.setOnClickListener {
                    setMatrixSelection(y + 1, x + 1)
                    haptics.shortVibrate()
                }
                // Spoken as rows x columns, the same form as the caption.
                button.setContentDescription("(${y + 1}x${x + 1})")

                // Each weight works out to 1 / rows or 1 / cols, so every cell gets an equal share
                // of the grid.
                val params = GridLayout.LayoutParams(
                    GridLayout.spec(y,
                        1f / (rows * 2f) * 2f),
                    GridLayout.spec(x,
                        1f / (cols * 2f) * 2f))

                // Zero size lets the weights alone decide each cell's width and height.
                params.width = 0
                params.height = 0

                // A start gap only between columns, and a bottom gap under every cell.
                if (x > 0) {
                    params.setMargins(margin,0,0,margin)
                } else {
                    params.setMargins(0,0,0,margin)
                }

                button.layoutParams = params

                rootGrid.addView(button)

                return@map button

            }
        }
    }

    companion object {
        private const val requestCode = 811
        private const val LATEX_EXTRA = "LATEX"
        private const val MOVEBACK_EXTRA = "MOVEBACK"
        private const val POPUP_SOURCE_EXTRA = "POPUP_SOURCE"
        private const val rows = 6
        private const val cols = 6
        /**
         * Full fade length in milliseconds; close shortens it in proportion to the current alpha.
         */
        private const val DURATION: Long = 100

        @JvmStatic
        fun onBackgroundClicked(activity: MatrixSelectionPopupActivity, view: View) {
            activity.close()
        }

        @JvmStatic
        fun onCloseButtonClicked(activity: MatrixSelectionPopupActivity, view: View) {
            activity.close()
        }

        /** The create button: returns the picked size once a cell is chosen. */
        @JvmStatic
        fun confirmSelection(activity: MatrixSelectionPopupActivity, view: View) {
            if (activity.row > 0 && activity.col > 0) {
                activity.setMatrixSelectionResult(activity.row, activity.col)
            }
        }

        @JvmStatic
        fun updateCloseAnimation(activity: MatrixSelectionPopupActivity, animator: ValueAnimator) {
            // Both layers get the same animated alpha, so content and backdrop fade together.
            activity.contentContainer.alpha = animator.animatedValue as Float
            activity.animationBackground.alpha = animator.animatedValue as Float
        }

        @JvmStatic
        fun updateOpenAnimation(activity: MatrixSelectionPopupActivity, animator: ValueAnimator) {
            activity.contentContainer.alpha = animator.animatedValue as Float
            activity.animationBackground.alpha = animator.animatedValue as Float
        }

        fun create(parent: Activity, source: InputPopupSource, complecationCode: Int) {
            val intent = Intent(parent, MatrixSelectionPopupActivity::class.java)
            // No launch animation, since the popup fades itself in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra(POPUP_SOURCE_EXTRA, source)
            // The result for this launch arrives with 811 plus complecationCode as its request
            // code.
            val adjustedCode = (requestCode + complecationCode)
            parent.startActivityForResult(intent, adjustedCode)
        }

        fun getLatex(resultCode: Int, activityResultCode: Int, data: Intent?, source: InputPopupSource): LatexResponse? {
            // Returns null unless the request code is exactly requestCode, the result is RESULT_OK
            // and data is present.
            if (resultCode != requestCode) return null
            if (activityResultCode != Activity.RESULT_OK) return null
            if (data == null) return null

            // From API 33 the typed getSerializableExtra is used; earlier releases use the untyped
            // form and cast it.
            val returnedSource = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializableExtra(POPUP_SOURCE_EXTRA, InputPopupSource::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializableExtra(POPUP_SOURCE_EXTRA) as? InputPopupSource
            } as? InputPopupSource ?: return null

            // Reference comparison: the returned source has to be the very same object as source.
            if (returnedSource !== source) return null // Make sure it's a reply to us
            val latex = data.getStringExtra(LATEX_EXTRA) ?: return null
            // Defaults to 0 when the extra is missing.
            val moveBack = data.getIntExtra(MOVEBACK_EXTRA, 0)
            return LatexResponse(
                latex,
                moveBack
            )
        }

        private const val TAG = "MatrixPopup"
    }
}
