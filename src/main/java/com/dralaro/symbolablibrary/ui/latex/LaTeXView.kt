/*
 * Wraps MTMathView to rewrite formulas before parsing and to pick black or white text by night
 * mode unless overridden. Parse errors go to Crashlytics instead of being drawn inline. Text size
 * is given in dp and stored in pixels.
 */
package com.dralaro.symbolablibrary.ui.latex

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet

import com.agog.mathdisplay.MTMathView
import com.agog.mathdisplay.parse.MTParseError
import com.agog.mathdisplay.parse.MTParseErrors
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LaTeXView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MTMathView(context, attrs, defStyleAttr) {
    var overrideDarkMode: Boolean = false
        set(value) {
            field = value
            refreshDarkMode()
        }
    init {
        refreshDarkMode()
        displayErrorInline = false
    }

    private fun refreshDarkMode() {
        if (overrideDarkMode) {
            setTextColor(Color.BLACK)
            return
        }

        // Colour is set only at init and when the override changes. An undefined night mode
        // matches neither branch, so the colour stays unchanged.
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                setTextColor(Color.WHITE)
            }

            Configuration.UI_MODE_NIGHT_NO -> {
                setTextColor(Color.BLACK)
            }
        }
    }

    var formula: String?
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        get() = latex
        set(value) {
            // \lor and \land become spaced words. Parentheses not already after left or right gain
            // \left and \right so they scale with their content. Apostrophes become \prime. Spaces
            // or \: before _, { and ^ are removed so scripts attach to the preceding token.
            val formula = (value ?: "")
                .replace("\\\\lor".toRegex(), "\\\\quad\\\\mathrm{or}\\\\quad ")
                .replace("\\\\land".toRegex(), "\\\\quad\\\\mathrm{and}\\\\quad ")
                .replace("(?<!left)\\(".toRegex(), "\\\\left(").replace("(?<!right)\\)".toRegex(), "\\\\right)")
                .replace("'".toRegex(), "\\\\prime ")
                .replace("\\dollar", "\\$ ")
                .replace("(\\s|\\\\:)+_".toRegex(), "_")
                .replace("(\\s|\\\\:)+\\{".toRegex(), "{")
                .replace("(\\s|\\\\:)+\\^".toRegex(), "^")

            // Resetting lastError first means the check below sees only errors from this
            // assignment.
            lastError.copyFrom(MTParseError())
            latex = formula
            contentDescription = formula
            if (lastError.errorcode != MTParseErrors.ErrorNone) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Error rendering latex `$formula`: ${lastError.errordesc ?: ""}"))
            }
        }

    var textSize: Float
        get() = fontSize
        set(value) {
            // Density turns the dp value into pixels, so 15 on a density-2 screen becomes 30.
            fontSize = value * resources.displayMetrics.density
        }

    companion object {
        const val TAG = "LatexView"
    }
}
