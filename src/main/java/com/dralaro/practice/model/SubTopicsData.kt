/*
 * Holds a subtopic's key, label, and nullable enabled and visible flags.
 */
package com.dralaro.practice.model

class SubTopicsData() {
    var key: String? = null
    var label: String?= null
    var enabled: Boolean? = null
    var visible: Boolean? = null
}
