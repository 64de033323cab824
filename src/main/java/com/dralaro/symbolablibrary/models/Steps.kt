/*
 * Holds only an optional topic, which stays null until it is set.
 */
package com.dralaro.symbolablibrary.models

class Steps {
    var topic : String? = null
}
