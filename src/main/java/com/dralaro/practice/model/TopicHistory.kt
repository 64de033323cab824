package com.dralaro.practice.model

/** The subtopic summaries opened while the app runs, each once, the latest last. */
class TopicHistory {
    val ids: MutableList<String> = mutableListOf()

    fun record(id: String) {
        ids.remove(id)
        ids.add(id)
    }
}
