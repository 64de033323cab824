/*
 * Pairs a subtopic with its parent ids and names, plus a lock flag.
 */
package com.dralaro.practice.model

class PracticeSubTopicWithMetadata(val subjectId: String?, val topicId: String, val topicDisplayName: String?, val levelId: String?, val levelDisplayName: String?, val subTopic: PracticeSubTopic) {
    var isLocked: Boolean = false
}
