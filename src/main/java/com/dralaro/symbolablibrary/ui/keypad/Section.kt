package com.dralaro.symbolablibrary.ui.keypad

/** Enum to describe the main button modes that are exposed by the keypad.
 * @param label unique value described as a string
 */
enum class Section(val label:String) {
    /**
     * label is the string form of each section. Abc uses "English" rather than its own name.
     */
    Fixed("Fixed"),
    Example("Example"),
    Abc("English"),
    Basic("Basic"),
    Calc("Calc"),
    Greek("Greek"),
    Trig("Trig"),
    Matrix("Matrix"),
    Misc("Misc"),
    FunctionsMisc("FunctionsMisc"),
    Chemistry("Chemistry"),
}
