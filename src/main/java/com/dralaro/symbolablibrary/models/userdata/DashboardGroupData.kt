/*
 * Gathers quiz stats, submitted subtopics, quizzes and notifications. Each stays null, not empty,
 * until assigned.
 */
package com.dralaro.symbolablibrary.models.userdata

class DashboardGroupData () {
    var quizStats: QuizStats? = null
    var submittedSubtopics: List<UserSubTopicData>? = null
    var submittedQuizzes: List<UserQuizData>? = null
    var notifications: List<UserNotification>? = null
}
