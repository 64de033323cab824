/*
 * Lets an activity expose an optional cached name for a filter.
 */
package com.dralaro.symbolablibrary.interfaces

interface IActivityHoldingCachedFilterName {
    val cachedNameForFilter: String?
}
