/*
 * Selects the avatar display: thin-outlined icon, big, or big with an edit button.
 */
package com.dralaro.symbolablibrary.ui.fragments

enum class AvatarViewMode {
        Icon,
        Big,
        Edit
}
