package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

internal class ViewModelFactory(
    private val kClass: KClass<out ViewModel>,
    private val scope: n60.a_2,
    private val qualifier: l60.a_2?,
    private val params: () -> k60.a_2,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val paramHolder = z50.a_2(params, extras)
        // modelClass is not consulted; kClass decides what is resolved, so the unchecked cast
        // relies on both naming the same type.
        return scope.e(kClass, qualifier) { paramHolder } as T
    }
}
