package vm

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel
import org.koin.viewmodel.toExtras

/**
 * View model of this owner's store, resolved from [scope] on first access; [arguments] become its
 * SavedStateHandle, [parameters] its injected parameters.
 */
@OptIn(KoinInternalApi::class)
inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(
    noinline arguments: () -> Bundle,
    noinline scope: () -> Scope,
    noinline parameters: ParametersDefinition? = null,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    resolveViewModel(
        vmClass = T::class,
        viewModelStore = viewModelStore,
        extras = arguments().toExtras(this) ?: CreationExtras.Empty,
        scope = scope(),
        parameters = parameters,
    )
}

/**
 * View model shared through the host activity's store, resolved from the fragment's Koin scope on
 * first access; [extrasProducer] gives its SavedStateHandle arguments.
 */
@OptIn(KoinInternalApi::class)
inline fun <reified T : ViewModel> Fragment.activityViewModels(
    noinline extrasProducer: (() -> Bundle)? = null,
    noinline parametersProducer: ParametersDefinition? = null,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    val activity = requireActivity()
    resolveViewModel(
        vmClass = T::class,
        viewModelStore = activity.viewModelStore,
        extras = extrasProducer?.invoke()?.toExtras(activity) ?: activity.defaultViewModelCreationExtras,
        scope = getKoinScope(),
        parameters = parametersProducer,
    )
}
