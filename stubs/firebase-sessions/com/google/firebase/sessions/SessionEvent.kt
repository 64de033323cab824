// Stand-in for Firebase Sessions' SessionEvent: the record of one app session sent to Firebase.
package com.google.firebase.sessions

data class SessionEvent(val eventType: String, val sessionId: String, val firstSessionId: String, val timestampUs: Long)
