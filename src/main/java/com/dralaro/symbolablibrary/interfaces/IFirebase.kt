package com.dralaro.symbolablibrary.interfaces

import g2.m_2
import java.util.HashMap

interface IFirebase {

    val readyTask: m_2<String>
    val firebaseInstanceId: m_2<String>
    /**
     * The default HashMap is created anew on each call, so callers never share one map.
     */
    fun firebaseEvent(event:String, argumentsDictionary:HashMap<String, String> = HashMap())
    fun getParameter(key:String):String
}
