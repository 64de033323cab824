/*
 * Registers observers by event name and notifies them with optional data; unregister takes only
 * the observer.
 */
package com.dralaro.symbolablibrary.interfaces

interface IEventListener {
    fun register(event:String, observer: EventObserver)
    fun notifyObservers(event: String, data: Any? = null)
    fun unregister(observer: EventObserver)
}
