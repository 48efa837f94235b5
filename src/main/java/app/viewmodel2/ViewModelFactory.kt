/*
 * Creates ViewModels by resolving them from a Koin scope. create combines the parameter supplier
 * and the CreationExtras into one holder, then asks the scope for a kClass instance under the
 * optional qualifier.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.koin.extras.ExtrasParametersHolder
import kotlin.reflect.KClass
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

internal class ViewModelFactory(
    private val kClass: KClass<out ViewModel>,
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val params: () -> ParametersHolder,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val paramHolder = ExtrasParametersHolder(params, extras)
        // The lookup uses kClass rather than modelClass, and the unchecked cast to T assumes both
        // name the same type.
        return scope.get<Any>(kClass, qualifier) { paramHolder } as T
    }
}
