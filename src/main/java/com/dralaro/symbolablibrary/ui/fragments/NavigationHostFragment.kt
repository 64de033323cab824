/*
 * Keeps a stack of NavigationEntryFragment children in the child fragment manager's back stack,
 * each added with the same string as its tag and its back stack name so the top can be found by
 * tag. push adds a child into the frame id given at construction and hides the tabs, and in
 * portrait the keypad too. pop shows the system bars again and tells the child being revealed, or
 * calls poppedToRoot when the last child goes. It then pops and brings the tabs back. Activity
 * results are passed on to every child.
 */
package com.dralaro.symbolablibrary.ui.fragments

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowInsets
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.interfaces.IMainActivityListener
import com.dralaro.symbolablibrary.utils.getSafeActivity

abstract class NavigationHostFragment(private val targetSolutionFrameId: Int) : MainAppFragment() {

    //Get the top fragment in the NavigationHost.  If there is no top fragment, return null.
    fun getTopFragment() : NavigationEntryFragment? {

        // The lookup works only because push uses one identifier for both the tag and the back
        // stack entry name.
        val childFrags = childFragmentManager.backStackEntryCount

        if(childFrags > 0) {
            val backStackEntry = childFragmentManager.getBackStackEntryAt(childFrags - 1)

            if(backStackEntry != null) {
                val f = childFragmentManager.findFragmentByTag(backStackEntry.name)
                // If the top entry's fragment is missing or is not a NavigationEntryFragment, the
                // result is null.
                if(f != null && f is NavigationEntryFragment) return f
            }

        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results go to every child fragment, not only the top one.
        for(f in childFragmentManager.fragments) {
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    //region child fragment functionality

    override fun onStart() {
        super.onStart()
        // If a child is already on the stack when the host starts, the tabs are hidden.
        getTopFragment()?.let { (getSafeActivity(this) as? IMainActivityListener)?.showTabs(false) }
    }

    /**
     * Pops the top level fragment.  Returns false if there are no children on the stack
     */
    open fun pop() : Boolean {
        // System bars are shown before popping, through the insets controller on API 30 and above
        // and through the deprecated visibility flag below that.
        if (Build.VERSION.SDK_INT >= 30) {
            getSafeActivity(this)?.window?.insetsController?.show(WindowInsets.Type.systemBars());
        } else {
            @Suppress("DEPRECATION")
            getSafeActivity(this)?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_VISIBLE
        }
        val currentEntryCount = childFragmentManager.backStackEntryCount

        // With an empty stack nothing is popped and false lets the caller handle back itself.
        if(currentEntryCount <= 0) return false

        // With one entry this pop empties the stack, and poppedToRoot runs before the pop is
        // issued.
        if(currentEntryCount == 1) poppedToRoot()

        //Get the new fragment that is now at the top of the stack
        if(currentEntryCount >= 2) {
            // Index count minus 2 is the entry that becomes the top. For example, with 3 entries
            // it is index 1.
            val that = childFragmentManager.getBackStackEntryAt(currentEntryCount - 2)
            if(that != null) {
                val f = childFragmentManager.findFragmentByTag(that.name)
                if(f != null && f is NavigationEntryFragment) {
                    f.revealedByPop()
                }
            }
        }

        // With no activity the stack is left as it is, though revealedByPop or poppedToRoot has
        // already run and true is still returned.
        getSafeActivity(this)?.let {
            //Only attempt to pop the fragment if the activity is safe
            try {
                // popBackStack throws IllegalStateException once state is saved, and that
                // exception is recorded to Crashlytics instead of being thrown.
                childFragmentManager.popBackStack()

                // Tabs come back only when the last child leaves.
                if(currentEntryCount == 1) {
                    (getSafeActivity(this) as? IMainActivityListener)?.showTabs(true)
                }
            } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }

        return true
    }

    abstract fun poppedToRoot()

    fun push(fragment: NavigationEntryFragment, identifier: String) {
        getSafeActivity(this)?.let { a ->

            a.resources?.let { r ->
                if(!r.getBoolean(R.bool.is_landscape)) {
                    (a as? IMainActivityListener)?.showKeypad(false)
                    (a as? IMainActivityListener)?.showTabs(false)
                }
            }

            val transaction = childFragmentManager.beginTransaction()

            val animEnterId = R.anim.slide_right_in
            val animExitId = R.anim.slide_right_out
            // The same slide animations serve the enter, exit, pop-enter and pop-exit transitions.
            transaction.setCustomAnimations(animEnterId, animExitId, animEnterId, animExitId)

            // The identifier becomes both the tag and the back stack name, and getTopFragment and
            // pop depend on that.
            transaction.add(targetSolutionFrameId, fragment, identifier)

            transaction.addToBackStack(identifier)
            // Allowing state loss lets a push go through after state is saved, but that push may
            // not survive a restore.
            transaction.commitAllowingStateLoss()

        }
    }
    //endregion
}
