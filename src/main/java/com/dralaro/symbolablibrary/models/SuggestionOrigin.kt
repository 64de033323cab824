/*
 * Tells whether an entry came from suggestions or from examples.
 */
package com.dralaro.symbolablibrary.models

enum class SuggestionOrigin(value: String) {
    Suggestion("Suggestion"),
    Example("Example")
}
