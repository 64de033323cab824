/*
 * Kinds of toast feedback: correct, partially correct, or incorrect.
 */
package com.dralaro.practice.activities

enum class ToastType {
    Correct,
    Partial,
    Incorrect
}
