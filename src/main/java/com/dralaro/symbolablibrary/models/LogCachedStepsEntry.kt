/*
 * Holds a query with its topic and an optional offline flag, which stays null unless set.
 */
package com.dralaro.symbolablibrary.models

class LogCachedStepsEntry (
    var query: String,
    var topic: String,
    var offline: Boolean? = null
)
