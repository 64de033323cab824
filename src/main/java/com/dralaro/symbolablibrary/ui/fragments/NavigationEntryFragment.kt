package com.dralaro.symbolablibrary.ui.fragments

import androidx.fragment.app.Fragment

/**
 * A fragment that can be pushed onto a [NavigationHostFragment].
 */
abstract class NavigationEntryFragment : Fragment() {
    /**
     * Called on the fragment that becomes the top of the navigation stack when the fragment above it is popped.
     */
    open fun revealedByPop() {}
}
