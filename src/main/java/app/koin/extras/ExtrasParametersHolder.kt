package app.koin.extras

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersHolder
import kotlin.reflect.KClass

/**
 * Starts from a mutable copy of initialValues' values, or an empty list when initialValues or its
 * values are null.
 */
class ExtrasParametersHolder(
    initialValues: (() -> ParametersHolder)?,
    private val extras: CreationExtras
) : ParametersHolder(initialValues?.invoke()?.values?.toMutableList() ?: mutableListOf()) {

    /**
     * For SavedStateHandle requests the index i is ignored; every position returns the value built from
     * extras.
     */
    override fun <T> elementAt(i: Int, clazz: KClass<*>): T {
        return resolveViewModel(clazz) { super.elementAt(i, clazz) }
    }

    override fun <T> getOrNull(clazz: KClass<*>): T? {
        return resolveViewModel(clazz) { super.getOrNull(clazz) }
    }

    // Requests for SavedStateHandle are built from the extras; everything else falls through to the resolver.
    private fun <T> resolveViewModel(clazz: KClass<*>, resolver: () -> T): T {
        return if (clazz == SavedStateHandle::class) {
            extras.createSavedStateHandle()
        } else {
            resolver()
        } as T
    }
}
