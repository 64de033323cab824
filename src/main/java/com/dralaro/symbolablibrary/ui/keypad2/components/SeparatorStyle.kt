/*
 * Lists the separator styles a keypad component can choose from.
 */
package com.dralaro.symbolablibrary.ui.keypad2.components

enum class SeparatorStyle {
    None,
    HairlineDark,
    HairlineLight,
    ThickTransparent,
}
