/*
 * Turns window insets into margins so that a view stays clear of the system bars and the display
 * cutout. One variant also paints a coloured view behind the status bar. Both variants return
 * early below API level 35 (VANILLA_ICE_CREAM), and both pick light or dark status bar icons to
 * match the night-mode setting. The colour variant calls applyStatusBarColor from inside the
 * insets listener, using the top inset as the height. applyStatusBarColor finds its earlier view
 * by tag, so repeated inset passes do not stack new views.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import com.dralaro.symbolablibrary.R

/**
 * Marks the status bar background view so that later calls can find it with findViewWithTag.
 */
private const val TAG_STATUS_BAR = "TAG_STATUS_BAR"

fun View.applySystemWindowInsetsToMargin(window: Window) {

    // Below API 35 nothing is changed: no listener is set and the margins stay as laid out.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        return
    }

    // True only when the night bits of uiMode equal UI_MODE_NIGHT_YES; for example,
    // UI_MODE_NIGHT_NO gives false, so the status bars are set light and get dark icons.
    val darkTheme =
        (window.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                == Configuration.UI_MODE_NIGHT_YES)

    val controller =
        WindowInsetsControllerCompat(window, window.decorView)
    controller.isAppearanceLightStatusBars = !darkTheme

    // Keeps the view clear of the system bars and the display cutout.
    ViewCompat.setOnApplyWindowInsetsListener(this) { insetsView, windowInsets ->
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
        )
        // The cast requires the parent layout to give this view MarginLayoutParams; other layout
        // params throw here.
        insetsView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = systemBars.top
            leftMargin = systemBars.left
            bottomMargin = systemBars.bottom
            rightMargin = systemBars.right
        }
        // Returning CONSUMED stops the insets from reaching this view's children, so they do not
        // add space for the bars a second time.
        WindowInsetsCompat.CONSUMED
    }
}

fun View.applySystemWindowInsetsToMargin(window: Window, @ColorInt statusBarColor: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        return
    }
    // Only this variant lets the content draw behind the system bars, so the margins and the
    // coloured view are what keep content clear of the bars.
    WindowCompat.setDecorFitsSystemWindows(window, false)

    val darkTheme =
        (window.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                == Configuration.UI_MODE_NIGHT_YES)

    val controller =
        WindowInsetsControllerCompat(window, window.decorView)
    controller.isAppearanceLightStatusBars = !darkTheme

    ViewCompat.setOnApplyWindowInsetsListener(this) { insetsView, windowInsets ->
        val systemBars = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
        )
        insetsView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = systemBars.top
            // The top inset becomes the height of the coloured view, which is added to the decor
            // view rather than to the content.
            applyStatusBarColor(window, statusBarColor, true, topMargin)
            leftMargin = systemBars.left
            bottomMargin = systemBars.bottom
            rightMargin = systemBars.right
        }
        WindowInsetsCompat.CONSUMED
    }
}

/** The same, called as `applySystemWindowInsetsToMargin(view, window)`. */
@JvmName("applySystemWindowInsetsToMarginOf")
fun applySystemWindowInsetsToMargin(view: View, window: Window) = view.applySystemWindowInsetsToMargin(window)

/** The same, called as `applySystemWindowInsetsToMargin(view, window, statusBarColor)`. */
@JvmName("applySystemWindowInsetsToMarginOf")
fun applySystemWindowInsetsToMargin(view: View, window: Window, @ColorInt statusBarColor: Int) =
    view.applySystemWindowInsetsToMargin(window, statusBarColor)

/**
 * Finds or creates a full-width view that is tagged TAG_STATUS_BAR and filled with the given
 * colour, then returns it.
 */
fun applyStatusBarColor(
    window: Window,
    @ColorInt color: Int,
    useDecorView: Boolean,
    statusBarHeight: Int,
): View {
    // useDecorView picks the window's decor view; otherwise the view with R.id.content is looked
    // up. Either one must be a ViewGroup for the cast to succeed.
    val parent =
        (if (useDecorView) window.decorView else window.findViewById<View>(R.id.content)) as ViewGroup
    // Reuses the status bar view added earlier instead of adding a second one.
    val oldStatusBarBackground: View? = parent.findViewWithTag(TAG_STATUS_BAR)
    // An existing view is shown again if it is GONE and is recoloured, but it keeps the height it
    // was created with, so statusBarHeight has no effect here.
    if (oldStatusBarBackground != null) {
        if (oldStatusBarBackground.visibility == View.GONE) {
            oldStatusBarBackground.visibility = View.VISIBLE
        }
        oldStatusBarBackground.setBackgroundColor(color)
        return oldStatusBarBackground
    }
    val statusBarBackground =
        createStatusBarView(
            window,
            color,
            statusBarHeight,
        )
    // addView with no index adds the view as the last child, so it is drawn above the earlier
    // children.
    parent.addView(statusBarBackground)
    return statusBarBackground
}

private fun createStatusBarView(
    window: Window,
    @ColorInt statusBarColor: Int,
    height: Int,
): View {
    // The width matches the parent and the height is fixed at the given number of pixels.
    return View(window.context).apply {
        layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height,
            )
        setBackgroundColor(statusBarColor)
        tag = TAG_STATUS_BAR
    }
}
