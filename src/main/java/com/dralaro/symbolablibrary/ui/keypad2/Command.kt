/*
 * Lists the keypad commands a key can perform, each paired with a label string used for logging.
 */
package com.dralaro.symbolablibrary.ui.keypad2

enum class Command(
    val logLabel: String
) {
    Backspace("Backspace"),
    MoveLeft("Back"),
    MoveRight("Forward"),
    NewLine("NewLine"),
    Go("GO"),
    InsertMatrix("InsertMatrix"),
    InsertBoolean("InsertBoolean"),
    Shift("Shift"),
    SystemOfEquations("SystemOfEquations"),
}
