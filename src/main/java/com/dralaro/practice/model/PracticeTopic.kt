package com.dralaro.practice.model

/** Container for a collection of related subtopics. */
class PracticeTopic : HasDisplayName() {
    /**
     * This is matched against the URL path segment by getTopicByPage.
     */
    var page: String? = null
    var obsolete = false

    var padButtons: List<String> = listOf()

    var subTopics: List<PracticeSubTopic> = listOf()

    var externalLinks: Map<String, ExternalLinks> = mapOf()

    /**
     * Local property to support joining topics to subjects after JSON deserialization.
     */
    var subjectIdForTopicList: String? = null

    /**
     * It stays -1 until load assigns the topic's position within its subject.
     */
    var order: Int = -1

    fun subTopicByKey(subTopicId: String): PracticeSubTopic? =
        subTopics.firstOrNull { it.key == subTopicId }
}
