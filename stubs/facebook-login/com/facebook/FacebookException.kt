// Stand-in for the Facebook SDK's FacebookException (com.facebook.android:facebook-core).
package com.facebook

open class FacebookException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, throwable: Throwable?) : super(message, throwable)
    constructor(throwable: Throwable?) : super(throwable)
}
