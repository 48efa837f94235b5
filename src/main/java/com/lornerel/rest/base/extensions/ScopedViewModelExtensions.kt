/*
 * Lazily resolves Koin view models from a caller-supplied scope component, for activities and
 * fragments. Each function returns a lazy delegate. On first read it calls owner() to pick the
 * view model store and builds creation extras from the state bundle, or uses default extras when
 * there is none. It then invokes scope() and hands that scope, the qualifier and the parameters to
 * resolveViewModel. The three bodies match and differ only in receiver and default owner.
 */
package com.lornerel.rest.base.extensions

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import org.koin.viewmodel.toExtras

/**
 * Lazily resolves a view model of type [T] from the scope of the component supplied by [scope].
 * The scope component is only looked up when the view model is first accessed.
 */
@OptIn(KoinInternalApi::class)
inline fun <reified T : ViewModel> ComponentActivity.scopedViewModel(
        noinline scope: () -> KoinScopeComponent,
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: (() -> ViewModelStoreOwner) = { this },
        noinline parameters: (() -> ParametersHolder)? = null
) = lazy {
    val storeOwner = owner()
    // One storeOwner supplies both the store and the extras, so passing a different owner changes
    // where the view model is kept.
    resolveViewModel(T::class, storeOwner.viewModelStore, null,
            state?.invoke()?.toExtras(storeOwner) ?: defaultExtras(storeOwner), qualifier, scope.invoke().scope, parameters)
}

/**
 * Fragment form of scopedViewModel; by default the fragment's own store holds the view model.
 */
@OptIn(KoinInternalApi::class)
inline fun <reified T : ViewModel> Fragment.scopedViewModel(
        noinline scope: () -> KoinScopeComponent,
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: (() -> ViewModelStoreOwner) = { this },
        noinline parameters: (() -> ParametersHolder)? = null
) = lazy {
    val storeOwner = owner()
    resolveViewModel(T::class, storeOwner.viewModelStore, null,
            state?.invoke()?.toExtras(storeOwner) ?: defaultExtras(storeOwner), qualifier, scope.invoke().scope, parameters)
}

/**
 * Defaults the owner to the host activity, so the view model is held in the activity's store.
 * requireActivity() throws if the fragment is detached when the delegate is first read.
 */
@OptIn(KoinInternalApi::class)
inline fun <reified T: ViewModel> Fragment.sharedScopedViewModel(
        noinline scope: () -> KoinScopeComponent,
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: (() -> ViewModelStoreOwner) = { requireActivity() },
        noinline parameters: (() -> ParametersHolder)? = null,
) = lazy {
    val storeOwner = owner()
    resolveViewModel(T::class, storeOwner.viewModelStore, null,
            state?.invoke()?.toExtras(storeOwner) ?: defaultExtras(storeOwner), qualifier, scope.invoke().scope, parameters)
}
