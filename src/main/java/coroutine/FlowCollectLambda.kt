package coroutine

import f4.h_2

class FlowCollectLambda(val collector: h_2<Any?>) {
    /**
     * Hands each value to collector.d and suspends until that call returns.
     */
    suspend operator fun invoke(value: Any?) {
        collector.d(value)
    }
}
