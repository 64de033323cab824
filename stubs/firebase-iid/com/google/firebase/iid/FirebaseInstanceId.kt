// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the id is made on this
// device, once per process; there is no messaging server, so the token is empty.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {
    val id: String = UUID.randomUUID().toString().replace("-", "").take(22)

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(object : InstanceIdResult {
            override val id: String = this@FirebaseInstanceId.id
            override val token: String = ""
        })

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
