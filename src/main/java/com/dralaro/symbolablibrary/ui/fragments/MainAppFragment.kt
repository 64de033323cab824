package com.dralaro.symbolablibrary.ui.fragments

import android.content.Context
import androidx.fragment.app.Fragment

abstract class MainAppFragment : Fragment() {

    //This is used to hold the values of the last call to "entered(boolean)" that was made while the fragment was not attached.
    //When the fragment attaches again, these values are used to perform an entered.
    private var doEnteredWhenAttached = false
    private var enteredDueToActivityOpened = false

    private var isAttached = false
    fun isAttached(): Boolean {
        return isAttached
    }

    /**
     * Records an entered call made while detached so onAttach can replay it. A second call before
     * attaching overwrites the flag, so only the last one is replayed.
     */
    fun cacheEnteredForAttachment(dueToActivityOpened: Boolean) {
        doEnteredWhenAttached = true
        enteredDueToActivityOpened = dueToActivityOpened
    }

    abstract fun entered(dueToActivityOpened: Boolean)
    abstract fun exited()
    abstract fun refresh()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
        // The flag is cleared before entered runs, so each cached call is replayed at most once.
        if(doEnteredWhenAttached) {
            doEnteredWhenAttached = false
            entered(enteredDueToActivityOpened)
        }
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }

    /**
     * Back pressed gives this fragment a chance to perform any of its own "back" actions before attempting to exit out of the activity.
     * If this fragment had no action to be performed, then return false.  Return true if this fragment handled the event.
     */
    abstract fun backPressed(): Boolean
}
