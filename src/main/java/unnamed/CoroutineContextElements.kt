package unnamed

import java.io.Serializable

/** The context with no elements. */
object EmptyCoroutineContext : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    /**
     * Adding to the empty context gives the other context itself.
     */
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun toString(): String = "EmptyCoroutineContext"
}

/** A context of two: a left context and one element, which wins over the left's element of its key. */
class CombinedContext(private val left: CoroutineContext, private val element: CoroutineContext.Element) : CoroutineContext {

    /**
     * The element is checked first, so it overrides the left side's element of the same key.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = element[key] ?: left[key]

    /**
     * Folds left to right: the left side's elements first, this element last.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // This element holds the key, so the result is the left side as it stands.
        if (element[key] != null) return left
        val newLeft = left.minusKey(key)
        return when {
            // Returns this when the left side had no such key, so no new node is built.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun equals(other: Any?): Boolean =
        other is CombinedContext && fold(true) { same, e -> same && other[e.key] == e } && other.fold(true) { same, e -> same && this[e.key] == e }

    /**
     * Sums the elements' hashes, so chains that are equal in any order hash alike.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String = "[" + fold("") { acc, e -> if (acc.isEmpty()) e.toString() else "$acc, $e" } + "]"
}

/** A key for elements of a subtype of a base key's element: it finds them under the base key too. */
abstract class AbstractCoroutineContextKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    private val topmostKey: CoroutineContext.Key<*> =
        if (baseKey is AbstractCoroutineContextKey<*, *>) baseKey.topmostKey else baseKey

    fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)

    fun isSubKey(key: CoroutineContext.Key<*>): Boolean = key === this || topmostKey === key
}

/** An element with its key given at construction. */
abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element

/** Ends a flow's collection early, from inside the collector that owns it. */
class AbortFlowException(private val owner: Any) : kotlinx.coroutines.CancellationException("Flow was aborted, no more elements needed") {
    fun checkOwnership(owner: Any) {
        // Another collector's abort is rethrown so that it reaches its own owner.
        if (this.owner !== owner) throw this
    }
}

/** The value a flow terminal holds before any element came. */
internal object Uninitialized
