/*
 * Terminal operators that suspend until a flow emits once and then stop collecting. Each collector
 * stores the value it receives and throws AbortFlowException to break out of collect, and the
 * catch passes that exception to checkOwnership together with the same collector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Returns the first value of this [Flow]. */
suspend fun <T> Flow<T>.`first`(): T {
    // Uninitialized is compared by identity, so a first value of null is still returned instead of
    // throwing.
    var result: Any? = Uninitialized
    val collector = object : FlowCollector<T> {
        override suspend fun emit(value: T) {
            result = value
            throw AbortFlowException(this)
        }
    }
    try {
        collect(collector)
    } catch (e: AbortFlowException) {
        e.checkOwnership(collector)
    }
    if (result === Uninitialized) throw NoSuchElementException("Expected at least one element")
    return result as T
}

/** Returns the first value of this [Flow], if present, or `null` otherwise. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Flow<T>.`firstOrNull`(): T? {
    var result: T? = null
    val collector = object : FlowCollector<T> {
        override suspend fun emit(value: T) {
            result = value
            throw AbortFlowException(this)
        }
    }
    try {
        collect(collector)
    } catch (e: AbortFlowException) {
        e.checkOwnership(collector)
    }
    // Both an empty flow and a flow whose first value is null give null here.
    return result
}
