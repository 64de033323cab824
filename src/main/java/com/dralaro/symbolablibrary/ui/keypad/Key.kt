/*
 * Holds the text that a long-press popup key shows and describes.
 */
package com.dralaro.symbolablibrary.ui.keypad

class Key(val display: String)
