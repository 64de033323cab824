/*
 * Plain mutable holder for a practice dashboard's totals, crowns, quiz scores, subtopics and
 * groups; each field has a default, so a freshly built instance is usable.
 */
package com.dralaro.symbolablibrary.models.userdata

import java.util.HashMap

class PracticeDashboardData {
    var totalProblems: Int = 0
    var totalCompletedProblems: Int = 0
    var quizzes: List<UserQuizData> = emptyList()
    var subTopics: Map<String, UserSubTopicData> = emptyMap()
    var userGroups: List<UserGroup> = emptyList()
    var actualCrowns: Int = 0
    var possibleCrowns: Int = 0
    var aveQuizScore: Int = 0
    var topicName: String? = null
    var page: String? = null
    var totalQuizzes: Int = 0
    var totalCompletedQuizzes: Int = 0
    var seconds: Int = 0

    /**
     * Declared as java.util.HashMap rather than Map, so holders get a mutable, unordered map keyed
     * by string.
     */
    var subjectTree: HashMap<String, DashboardSubject> = hashMapOf()
}
