package payload

/** A value AppUtils2's mapper (kind 22) passes through unchanged. */
open class Payload
