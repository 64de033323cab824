/*
 * Practice session kinds: three quiz kinds set isQuiz, and only SubTopic sets isSubTopic.
 */
package com.dralaro.practice.activities

enum class PracticeType constructor(val isQuiz: Boolean, val isSubTopic: Boolean = false) {
    SubTopic(false, true),
    Assignment(false),

    CustomQuiz(true),
    PopQuiz(true),
    RegularQuiz(true);

    companion object
}
