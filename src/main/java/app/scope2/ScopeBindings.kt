package app.scope2

import androidx.lifecycle.s_2
import container.ProvidedValue
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import scope.Scope

class ScopeBindings(
    private val container: ProvidedValue,
    private val createScope: (ProvidedValue) -> Scope,
) : ReadOnlyProperty<s_2, Scope> {
    private var scope: Scope? = null

    /**
     * Creates the scope on first read, then returns that same instance on later reads.
     */
    override fun getValue(thisRef: s_2, property: KProperty<*>): Scope =
        scope ?: createScope(container).also { scope = it }
}
