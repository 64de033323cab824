/*
 * A subject with its topics. availableTopics builds a new list on each read, leaving out obsolete
 * topics and keeping their order.
 */
package com.dralaro.practice.model

class PracticeSubject : HasDisplayName() {
    var topics: List<PracticeTopic> = emptyList()
    var order: Int = -1

    val availableTopics: List<PracticeTopic>
        get() {
            val availableTopics = ArrayList<PracticeTopic>()
            for (topic in topics) {
                if (!topic.obsolete) availableTopics.add(topic)
            }
            return availableTopics
        }
}
