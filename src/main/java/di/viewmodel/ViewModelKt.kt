/*
 * Resolves a ViewModel from a ViewModelStore using a scope-aware factory, and keys the stored
 * instance by qualifier, key and scope.
 */
package di.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.parameter.ParametersHolder
import app.scope.Scope
import app.value.ValueHolder
import app.viewmodel2.ViewModelFactory
import kotlin.reflect.KClass

/**
 * Returns null only for a root scope with no qualifier and no key, so the provider falls back to
 * its default class key. Otherwise the parts are joined: qualifier "q", key "k" and scope id "s"
 * give "qks".
 */
internal fun scopeKey(qualifier: ValueHolder?, scope: Scope, key: String?): String? {
    if (qualifier == null && key == null && scope.isRoot) return null
    val qualifierString = qualifier?.value ?: ""
    val keyString = key ?: ""
    val scopeId = if (scope.isRoot) "" else scope.id
    return qualifierString + keyString + scopeId
}

internal fun <T : ViewModel> resolveViewModel(
    vmClass: KClass<T>,
    viewModelStore: ViewModelStore,
    key: String? = null,
    extras: CreationExtras,
    qualifier: ValueHolder? = null,
    scope: Scope,
    parameters: (() -> ParametersHolder)? = null,
): T {
    val javaClass = vmClass.java
    val factory = ViewModelFactory(
        vmClass = vmClass,
        scope = scope,
        qualifier = qualifier,
        parameters = parameters
    )
    val resolvedKey = scopeKey(qualifier, scope, key)
    // A non-null key keeps separate instances of one class for each combination of qualifier, key
    // and scope.
    return if (resolvedKey != null) {
        ViewModelProvider(viewModelStore, factory, extras).get(resolvedKey, javaClass)
    } else {
        ViewModelProvider(viewModelStore, factory, extras).get(javaClass)
    }
}
