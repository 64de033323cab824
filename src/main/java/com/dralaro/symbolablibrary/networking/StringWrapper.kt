/*
 * Wraps a single read-only response string in an object.
 */
package com.dralaro.symbolablibrary.networking

class StringWrapper(val response: String)
