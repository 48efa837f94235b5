package com.lornerel.rest.feature.settings

import co.vallenor.rest.domain.Product
import kotlin.jvm.functions.Function0

/**
 * The lookup goes through the fragment's device scope and runs on every invoke, not when the
 * provider is built.
 */
internal class ScopedDependencyProvider(
    private val qualifier: l60.a_2?,
    private val function: Function0<*>?,
    private val fragment: NightlightDeviceSettingsFragment,
) : Function0<Product> {
    // Resolves the dependency from the fragment's device scope.
    override fun invoke(): Product =
        NightlightDeviceSettingsFragment
            .deviceScopeOf(this.fragment)
            .e(
                Product::class,
                this.qualifier,
                this.function,
            )
}
