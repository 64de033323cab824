/*
 * Callback for the avatar fragment's host, called whenever the avatar or its edit button is
 * tapped.
 */
package com.dralaro.symbolablibrary.ui.fragments

interface IAvatarViewHost {
        fun avatarClicked()
}
