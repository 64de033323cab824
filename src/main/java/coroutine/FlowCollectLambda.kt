package coroutine

import kotlinx.coroutines.flow.FlowCollector

class FlowCollectLambda(val collector: FlowCollector<Any?>) {
    /**
     * Hands each value to collector.emit and suspends until that call returns.
     */
    suspend operator fun invoke(value: Any?) {
        collector.emit(value)
    }
}
