/*
 * Maps keys to ButtonAction values, next to an integer moveBack that defaults to zero.
 */
package com.dralaro.practice.model

class PracticeButton {
    var translations: Map<String, ButtonAction> = emptyMap()
    var moveBack: Int = 0
}
