// Stand-in for Google Identity's GoogleIdTokenParsingException (com.google.android.libraries.identity.googleid:googleid).
package com.google.android.libraries.identity.googleid

class GoogleIdTokenParsingException(cause: Throwable? = null) : Exception(cause)
