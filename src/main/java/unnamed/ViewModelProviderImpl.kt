package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

/**
 * Provides [ViewModel] instances kept in a [ViewModelStore], creating missing ones
 * through a [androidx.lifecycle.ViewModelProvider.Factory].
 *
 * @param store `ViewModelStore` where ViewModels will be stored.
 * @param factory `Factory` which will be used to instantiate new `ViewModels`.
 * @param defaultExtras `CreationExtras` that will be passed into the factory.
 */
class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: androidx.lifecycle.ViewModelProvider.Factory,
    private val defaultExtras: CreationExtras
) {

    // We should synchronize on this around all sections that involve ViewModelStore
    private val _lock = SynchronizedObject()

    /**
     * Returns an existing ViewModel or creates a new one, associated with this provider.
     *
     * @param modelClass The class of the ViewModel to create an instance of it if it is not
     * present.
     * @param key The key to use to identify the ViewModel.
     * @return A ViewModel that is an instance of the given type `T`.
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String = Keys.forClass(modelClass)): T {
        // Lookup and insertion share one lock so two callers for the same key cannot create and
        // store different instances.
        synchronized(_lock) {
            val viewModel = store[key]

            // A stored model of another type under this key fails this test and is replaced by a
            // newly created one.
            if (modelClass.isInstance(viewModel)) {
                if (factory is androidx.lifecycle.ViewModelProvider.OnRequeryFactory) {
                    factory.onRequery(viewModel!!)
                }
                return viewModel as T
            }

            // Extras are copied so the key added here does not leak into defaultExtras used by
            // later calls.
            val extras = MutableCreationExtras(defaultExtras)
            extras[androidx.lifecycle.ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
            val newViewModel: T = createViewModel(factory, modelClass, extras)
            store.put(key, newViewModel)
            return newViewModel
        }
    }
}

/** The lock of a ViewModel store's reads and writes. */
class SynchronizedObject

/** The keys ViewModels are stored under. */
object Keys {
    fun forClass(modelClass: KClass<*>): String =
        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + requireNotNull(modelClass.qualifiedName) { "Local and anonymous classes can not be ViewModels" }
}

/** A new ViewModel of the class, made by the factory. */
fun <T : ViewModel> createViewModel(factory: androidx.lifecycle.ViewModelProvider.Factory, modelClass: KClass<T>, extras: CreationExtras): T =
    factory.create(modelClass.java, extras)
