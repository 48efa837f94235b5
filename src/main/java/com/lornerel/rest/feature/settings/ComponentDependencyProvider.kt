/*
 * Resolves BuildInfo from Koin through the stored component callbacks, forwarding the qualifier
 * and parameter definition unchanged. The lookup runs on each invoke, not at construction, so
 * whatever Koin holds at call time is what is returned.
 */
package com.lornerel.rest.feature.settings

import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersDefinition
import org.koin.android.ext.android.getKoin
import android.content.ComponentCallbacks
import co.vallenor.rest.domain.model.BuildInfo
import kotlin.jvm.functions.Function0

internal class ComponentDependencyProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?,
) : Function0<BuildInfo> {
    // Resolves the dependency from the DI scope of the component.
    override fun invoke(): BuildInfo =
        this.callbacks.getKoin().get(
            BuildInfo::class,
            this.qualifier,
            this.function,
        )
}
