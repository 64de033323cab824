// Stand-in for Firebase Instance ID's result (com.google.firebase:firebase-iid).
package com.google.firebase.iid

interface InstanceIdResult {
    val id: String
    val token: String
}
