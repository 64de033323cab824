/*
 * Distinguishes three kinds of quiz; declaration order sets each constant's ordinal.
 */
package com.dralaro.symbolablibrary.models.userdata

enum class QuizType {
    Custom,
    PopQuiz,
    Regular
}
