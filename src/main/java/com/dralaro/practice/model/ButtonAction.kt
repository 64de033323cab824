/*
 * Holds two strings, show and write, both empty by default.
 */
package com.dralaro.practice.model

class ButtonAction {
    var show: String = ""
    var write: String = ""
}
