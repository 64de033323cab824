/*
 * The two input screens, Keypad or Camera, stored by IPersistence.
 */
package com.dralaro.symbolablibrary.models

enum class InputScreen {
    Keypad,
    Camera;
}
