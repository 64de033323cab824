/*
 * Recreates its activity on the UI thread when its event fires, and holds the activity only
 * through a weak reference.
 */
package com.dralaro.symbolablibrary.utils

import com.dralaro.symbolablibrary.interfaces.EventObserver

import java.lang.ref.WeakReference

class RecreateActivitiesObserver(activity: LanguageSensitiveFragmentActivity, name: String): EventObserver(name) {
    val ref: WeakReference<LanguageSensitiveFragmentActivity> = WeakReference(activity)
    override fun update(result: Any?) {
        ref.get()?.let { activity ->
            getSafeActivity(activity)?.runOnUiThread(object : Runnable {
                override fun run() {
                    // The reference is read again here because the activity may have been
                    // collected between posting the runnable and running it.
                    ref.get()?.let { getSafeActivity(it) }?.recreate()
                }
            })
        }
    }
}
