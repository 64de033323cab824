/*
 * Abstract observer that carries a tag and receives optional update data.
 */
package com.dralaro.symbolablibrary.interfaces

abstract class EventObserver(val tag: String) {

    abstract fun update(data: Any? = null)
}
