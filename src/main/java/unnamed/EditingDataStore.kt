package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class EditingDataStore(
    private val delegate: DataStore<Preferences>
) : DataStore<Preferences> {
    override val data: Flow<Preferences>
        get() = delegate.data

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences {
        // The result is frozen before the delegate stores it.
        return delegate.updateData { prefs ->
            // An immutable copy stands for the frozen preferences (freeze() is internal to DataStore).
            transform(prefs).toPreferences()
        }
    }
}
