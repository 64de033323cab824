package envelope

/** A value AppUtils2's mapper (any kind but 22) passes through unchanged. */
open class Envelope
