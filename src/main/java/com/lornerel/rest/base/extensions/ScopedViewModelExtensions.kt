package com.lornerel.rest.base.extensions

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.KoinScopeComponent

/**
 * Lazily resolves a view model of type [T] from the scope of the component supplied by [scope].
 * The scope component is only looked up when the view model is first accessed.
 */
inline fun <reified T : ViewModel> ComponentActivity.scopedViewModel(
        noinline scope: () -> KoinScopeComponent,
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: (() -> ViewModelOwner) = { ViewModelOwner.from(this, this) },
        noinline parameters: (() -> ParametersHolder)? = null
) = lazy {
    scope.invoke().scope.getViewModel<T>(qualifier, state, owner, T::class, parameters)
}

/**
 * The owner defaults to this fragment, so the view model belongs to this fragment alone. The scope
 * lambda still runs only on first access.
 */
inline fun <reified T : ViewModel> Fragment.scopedViewModel(
        noinline scope: () -> KoinScopeComponent,
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: (() -> ViewModelOwner) = { ViewModelOwner.from(this, this) },
        noinline parameters: (() -> ParametersHolder)? = null
) = lazy {
    scope.invoke().scope.getViewModel<T>(qualifier, state, owner, T::class, parameters)
}

/**
 * The owner defaults to the hosting activity, so fragments of that activity share one instance.
 * requireActivity() runs only inside the lazy, so first access must come while the fragment is
 * attached.
 */
inline fun <reified T: ViewModel> Fragment.sharedScopedViewModel(
        noinline scope: () -> KoinScopeComponent,
        qualifier: Qualifier? = null,
        noinline state: (() -> Bundle)? = null,
        noinline owner: (() -> ViewModelOwner) = { ViewModelOwner.from(requireActivity(), requireActivity()) },
        noinline parameters: (() -> ParametersHolder)? = null,
) = lazy {
    scope.invoke().scope.getViewModel<T>(qualifier, state, owner, T::class, parameters)
}
