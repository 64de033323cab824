/*
 * Lets a host expose the menu listener that menu actions should go to.
 */
package com.dralaro.symbolablibrary.ui.adapters

interface IMenuFragmentInteractionListenerContainer {
    val menuFragmentInteractionListener: IMenuFragmentInteractionListener
}
