package com.dralaro.practice.model

/**
 * Callback for scroll position changes.
 */
fun interface UiScrollViewListener {
    /**
     * As a fun interface, a Kotlin lambda can be passed wherever this listener is expected.
     */
    fun onScrollChanged();
}
