package com.dralaro.symbolablibrary.utils

import android.os.Handler
import android.os.Looper
import com.dralaro.symbolablibrary.interfaces.EventObserver
import com.dralaro.symbolablibrary.interfaces.IEventListener

/**
 * Registry of observers by event name. notifyObservers posts each observer's update to the main
 * thread, so observers that touch views may be notified from any thread.
 */
class EventListener : IEventListener {
    companion object {
        /**
         * One observer's update with its data, run on the main thread.
         */
        class EventNotificationUpdate(val observer: EventObserver, val data: Any?) : Runnable {
            companion object {
                fun dispatch(update: EventNotificationUpdate) {
                    update.observer.update(update.data)
                }
            }

            override fun run() {
                dispatch(this)
            }
        }
    }

    private val observers = HashMap<String, MutableList<EventObserver>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun register(event: String, observer: EventObserver) {
        synchronized(observers) {
            observers.getOrPut(event) { ArrayList() }.add(observer)
        }
    }

    override fun unregister(observer: EventObserver) {
        synchronized(observers) {
            observers.values.forEach { it.remove(observer) }
        }
    }

    override fun notifyObservers(event: String, data: Any?) {
        val registered = synchronized(observers) { observers[event]?.toList() } ?: return
        registered.forEach { mainHandler.post(EventNotificationUpdate(it, data)) }
    }
}
