package com.dralaro.symbolablibrary.ui.fragments

/**
 * Names the host app: Dralaro, Graphing Calculator or Practice.
 */
enum class HostMode {
        Dralaro,
        GraphingCalculator,
        Practice
}
