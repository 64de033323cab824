// Stand-in for Play Feature Delivery's SplitInstallRequest (com.google.android.play:feature-delivery).
package com.google.android.play.core.splitinstall

import java.util.Locale

class SplitInstallRequest private constructor(val moduleNames: List<String>, val languages: List<Locale>) {

    class Builder internal constructor() {
        /**
         * This builder has no addModule, unlike Play's, so this list always stays empty.
         */
        private val moduleNames = ArrayList<String>()
        private val languages = ArrayList<Locale>()

        fun addLanguage(language: Locale): Builder = apply { languages.add(language) }

        fun build(): SplitInstallRequest = SplitInstallRequest(moduleNames.toList(), languages.toList())
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
