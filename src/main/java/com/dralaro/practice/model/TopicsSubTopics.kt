/*
 * Groups a list of subtopic data under a subject and topic id.
 */
package com.dralaro.practice.model

class TopicsSubTopics(subject: String, topicId: String?, data: ArrayList<SubTopicsData>) {
    val subject = subject
    val topicId = topicId
    val subTopics = data
}
