// Stand-in for Firebase Sessions' SessionEvents: the encoder that writes a session event as JSON.
package com.google.firebase.sessions

import com.google.firebase.encoders.DataEncoder
import org.json.JSONObject

object SessionEvents {
    @JvmField
    val SESSION_EVENT_ENCODER = DataEncoder { value ->
        val event = value as SessionEvent
        JSONObject()
            .put("event_type", event.eventType)
            .put("session_id", event.sessionId)
            .put("first_session_id", event.firstSessionId)
            .put("timestamp_us", event.timestampUs)
            .toString()
    }
}
