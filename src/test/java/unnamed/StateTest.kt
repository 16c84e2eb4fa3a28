/*
 * Robolectric unit tests for the player's state helpers, plus a plain JSON test. The first test
 * edits a preferences DataStore wrapped in EditingDataStore and reads the value back. The second
 * checks that StateStore copies a put value into a registered flow, and that its saved-state
 * provider saves the flow's current value. The third checks that ViewModelProviderImpl builds a
 * ViewModel once per ViewModelStore. SerializerTest, which does not use Robolectric, sends a
 * Boolean through BooleanSerializer both ways.
 */
package unnamed

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateTest {

    @Test
    fun aPreferencesEditIsAppliedThroughTheEditingStore() = runBlocking {
        // createTempFile makes the file and delete removes it again, so only its unique path is
        // kept and the store starts with no file on disk.
        val file = File.createTempFile("player", ".preferences_pb").apply { delete() }
        val store = EditingDataStore(PreferenceDataStoreFactory.create(produceFile = { file }))
        val name = stringPreferencesKey("name")
        store.edit { it[name] = "lobby" }
        assertEquals("lobby", store.data.first()[name])
    }

    @Test
    fun savedValuesAreMirroredIntoARegisteredFlowAndSaved() {
        val state = StateStore(mapOf("a" to 1))
        val flow = MutableStateFlow<Any?>(null)
        // Registered before put so that put has a flow to copy the value into.
        state.stateFlows["b"] = flow
        state.put("b", 5)
        assertEquals(5, flow.value)
        // This changes only the flow. The saved value for b below is 6, not the 5 that was put, so
        // saving reads the registered flow's current value.
        flow.value = 6
        val saved = state.savedStateProvider.saveState()
        // The key from the constructor map is saved unchanged.
        assertEquals(1, saved.get("a"))
        assertEquals(6, saved.get("b"))
    }

    class Counter : ViewModel()

    @Test
    fun aViewModelIsCreatedOnceAndKept() {
        var created = 0
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // This counts every creation. The second getViewModel must be served from the
                // ViewModelStore, so the count stays at 1.
                created++
                return Counter() as T
            }
        }
        val provider = ViewModelProviderImpl(ViewModelStore(), factory, CreationExtras.Empty)
        assertSame(provider.getViewModel(Counter::class), provider.getViewModel(Counter::class))
        assertEquals(1, created)
    }
}

class SerializerTest {
    @Test
    fun aBooleanGoesThroughJsonAndBack() {
        // The cast narrows INSTANCE to KSerializer<Boolean>, which Json's typed encode and decode
        // calls require.
        @Suppress("UNCHECKED_CAST")
        val serializer = BooleanSerializer.INSTANCE as kotlinx.serialization.KSerializer<Boolean>
        val json = kotlinx.serialization.json.Json.encodeToString(serializer, true)
        assertEquals("true", json)
        assertEquals(false, kotlinx.serialization.json.Json.decodeFromString(serializer, "false"))
    }
}
