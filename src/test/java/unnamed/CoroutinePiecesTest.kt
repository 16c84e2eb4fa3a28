/*
 * Checks three hand-written coroutine building blocks. The first is a keyed context that combines,
 * looks up, folds and removes elements. The second is a host that starts a coroutine body through
 * its dispatcher. The third is a pair of flow operators that return the first value. The host case
 * stores each dispatched block in a list, so the test decides when the body runs.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutinePiecesTest {

    /**
     * Name and Id each use their companion object as the key, so context[Name] finds the Name
     * element that was added last.
     */
    class Name(val value: String) : AbstractContextElement(Name) {
        companion object Key : CoroutineContext.Key<Name>
        override fun toString() = value
    }

    class Id(val value: Int) : AbstractContextElement(Id) {
        companion object Key : CoroutineContext.Key<Id>
    }

    @Test
    fun aContextCombinesLooksUpAndRemovesElements() {
        // Adding a second Name replaces the first, so the context holds Id(1) and Name("b"), and
        // fold visits them in that order.
        val context = Name("a") + Id(1) + Name("b")
        assertEquals("b", context[Name]!!.value)
        assertEquals(1, context[Id]!!.value)
        assertEquals(listOf("1", "b"), context.fold(listOf<String>()) { acc, e -> acc + if (e is Id) e.value.toString() else e.toString() })
        val withoutName = context.minusKey(Name)
        assertNull(withoutName[Name])
        // Removing the last remaining key gives back the shared empty context instance, and adding
        // the empty context returns the receiver itself.
        assertSame(EmptyCoroutineContext, withoutName.minusKey(Id))
        assertSame(context, context + EmptyCoroutineContext)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun aScopedCoroutineStartsThroughItsDispatcherAndNotOnceItsJobIsCancelled() {
        val queued = mutableListOf<Runnable>()
        val dispatcher = object : CoroutineDispatcher() {
            override fun dispatch(context: kotlin.coroutines.CoroutineContext, block: Runnable) {
                queued.add(block)
            }
        }
        var ran = 0
        val body: suspend Any?.() -> Unit = { ran++ }
        // start only hands the body to the dispatcher, so nothing runs until the queued block is
        // run by hand.
        ScopedHost(dispatcher, body as Function2<Any?, Any?, Any?>).start()
        assertEquals(0, ran)
        queued.removeAt(0).run()
        assertEquals(1, ran)

        // With an already cancelled Job in the context, the body must not run even when every
        // queued block is run.
        ScopedHost(dispatcher + Job().apply { cancel() }, body as Function2<Any?, Any?, Any?>).start()
        queued.forEach(Runnable::run)
        assertEquals(1, ran)
    }

    @Test
    fun aFlowsFirstValueEndsItsCollection() = runBlocking {
        assertEquals(1, flowOf(1, 2, 3).first())
        // On an empty flow firstOrNull gives null, while first must throw NoSuchElementException.
        assertNull(emptyFlow<Int>().firstOrNull())
        try {
            emptyFlow<Int>().first()
            throw AssertionError("an empty flow had a first value")
        } catch (expected: NoSuchElementException) {
        }
    }
}
