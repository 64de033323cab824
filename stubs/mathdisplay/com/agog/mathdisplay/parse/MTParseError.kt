// Stand-in for AndroidMath's parse errors (com.agog.mathdisplay, JitPack-only).
package com.agog.mathdisplay.parse

enum class MTParseErrors {
    ErrorNone,
    MismatchBraces,
    InvalidCommand,
    CharacterNotFound,
    MissingDelimiter,
    InvalidDelimiter,
    MissingRight,
    MissingLeft,
    InvalidEnv,
    MissingEnv,
    MissingBegin,
    MissingEnd,
    InvalidNumColumns,
    InternalError,
    InvalidLimits
}

class MTParseError(var errorcode: MTParseErrors = MTParseErrors.ErrorNone, var errordesc: String? = null) {

    fun copyFrom(src: MTParseError?) {
        errorcode = src?.errorcode ?: MTParseErrors.ErrorNone
        errordesc = src?.errordesc
    }

    fun clear() {
        errorcode = MTParseErrors.ErrorNone
        errordesc = null
    }
}

/** Thrown inside the parser to stop at the first error; never leaves it. */
internal class MTParseException(val error: MTParseError) : Exception(error.errordesc)
