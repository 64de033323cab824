/*
 * Exposes readiness and instance-id tasks, logs named events with string arguments, and reads
 * parameters by key. The default argument builds a new empty map for each call.
 */
package com.dralaro.symbolablibrary.interfaces

import bolts.Task
import java.util.HashMap

interface IFirebase {

    val readyTask: Task<*>
    val firebaseInstanceId: Task<String>
    fun firebaseEvent(event:String, argumentsDictionary:HashMap<String, String> = HashMap())
    fun getParameter(key:String):String
}
