package mapping

/** Maps one value to another. */
fun interface ValueMapper {
    fun map(o: Any?): Any?
}
