/*
 * Acts as a read-only property delegate on a lifecycle owner that builds a Scope from the
 * container on first read and returns that cached instance afterwards.
 */
package app.scope2

import androidx.lifecycle.LifecycleOwner
import container.ProvidedValue
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import scope.Scope

class ScopeBindings(
    private val container: ProvidedValue,
    private val createScope: (ProvidedValue) -> Scope,
) : ReadOnlyProperty<LifecycleOwner, Scope> {
    private var scope: Scope? = null

    override fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): Scope =
        scope ?: createScope(container).also { scope = it }
}
