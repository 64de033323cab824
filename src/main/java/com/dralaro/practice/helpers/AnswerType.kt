/*
 * Enumerates four answer outcomes, including partially correct and no answer.
 */
package com.dralaro.practice.helpers

enum class AnswerType {
    RIGHT_ANSWER,
    WRONG_ANSWER,
    NO_ANSWER,
    PARTIALLY_CORRECT
}
