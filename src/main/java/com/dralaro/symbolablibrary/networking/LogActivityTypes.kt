/*
 * Lists a fixed set of activity kinds and turns a string into one of them by its constant name.
 */
package com.dralaro.symbolablibrary.networking

enum class LogActivityTypes {
    Search,
    Solve,
    Click,
    External,
    Pad,
    Toolbar,
    Action,
    Message,
    Plot,
    Verify,
    Suggest,
    Menu,
    Practice,
    SubjectSuggest,
    Registration,
    Database,
    Notebook,
    Solutions,
    GraphingCalculator,
    Widgets,
    Camera,
    General,
    Dashboard;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Plot" gives Plot, while "plot", an empty
         * string or an unknown name gives null.
         */
        fun from(type: String): LogActivityTypes? = LogActivityTypes.values().firstOrNull { it.name == type }
    }
}
