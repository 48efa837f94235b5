/*
 * Supplies Product on demand. Because deviceScopeOf is called inside invoke, the scope is looked
 * up at call time rather than at construction, and the stored qualifier and parameter definition
 * are forwarded unchanged.
 */
package com.lornerel.rest.feature.settings

import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersDefinition
import co.vallenor.rest.domain.Product
import kotlin.jvm.functions.Function0

internal class ScopedDependencyProvider(
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?,
    private val fragment: NightlightDeviceSettingsFragment,
) : Function0<Product> {
    // Resolves the dependency from the fragment's device scope.
    override fun invoke(): Product =
        NightlightDeviceSettingsFragment
            .deviceScopeOf(this.fragment)
            .get(
                Product::class,
                this.qualifier,
                this.function,
            )
}
