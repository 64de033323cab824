/*
 * Lists quiz and summary kinds, each built with a display label; both custom-quiz kinds pass the
 * same label.
 */
package com.dralaro.practice.helpers

enum class SummaryType(label: String) {
    CUSTOME_QUIZ("Custom Quiz"),
    CUSTOME_QUIZ_BY_GROUP("Custom Quiz"),
    POP_QUIZ("Pop Quiz"),
    TOPIC_QUIZ("Topic Quiz"),
    ASSIGNMENT("Assignment"),
    SUMMARY_QUIZ("Quiz"),
    SUB_TOPIC("Subtopic")
}
