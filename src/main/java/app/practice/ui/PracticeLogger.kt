package app.practice.ui

import com.dralaro.practice.PracticeApp
import com.dralaro.symbolablibrary.networking.LogActivityTypes

object PracticeLogger {

    fun logDetailed(
        type: LogActivityTypes,
        action: String,
        category: String? = null,
        subject: String? = null,
        topic: String? = null,
        subtopic: String? = null,
        question: String? = null
    ) {
        val client = PracticeApp.appInstance.getNetworkClient()
        // The two positional values are always 0L and false. topic, subtopic and question fill the
        // three extra fields.
        client.detailedLogExtraFields(
            type,
            action,
            category,
            subject,
            0L,
            false,
            extraField1 = topic,
            extraField2 = subtopic,
            extraField3 = question
        )
    }
}
