package com.dralaro.symbolablibrary.ui.fragments

/**
 * Names the host app: Dralaro, Graphing Calculator or Practice.
 */
enum class HostMode {
        Dralaro,
        GraphingCalculator,
        /** Not a host app: NotebookListPreviewActivity's preview of a shared list of notes. */
        Preview,
        Practice
}
