package app.practice.ui

import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.networking.LogActivityTypes

object PracticeLogger {

    fun logDetailed(
        type: LogActivityTypes,
        action: String,
        shortDisplay: String? = null,
        longDisplay: String? = null,
        subjectKey: String? = null,
        topicKey: String? = null,
        subTopicKey: String? = null
    ) {
        val client = PracticeApp.appInstance.networkClient
        // The two positional values are always 0L and false. The subject, topic and subtopic keys
        // fill the three extra fields.
        client.detailedLogExtraFields(
            type,
            action,
            shortDisplay,
            longDisplay,
            0L,
            false,
            subject = subjectKey,
            topic = topicKey,
            subTopic = subTopicKey
        )
    }
}
