/*
 * Single-method contract for a component that can navigate home.
 */
package com.dralaro.symbolablibrary.interfaces

interface INavigateToHome {
    fun navigateToHome()
}
