package com.lornerel.rest.feature.settings

import android.content.ComponentCallbacks
import co.vallenor.rest.domain.model.BuildInfo
import kotlin.jvm.functions.Function0

/**
 * Nothing is resolved at construction; each invoke repeats the lookup with the same qualifier and
 * function.
 */
internal class ComponentDependencyProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: l60.a_2?,
    private val function: Function0<*>?,
) : Function0<BuildInfo> {
    // Resolves the dependency from the DI scope of the component.
    override fun invoke(): BuildInfo =
        r50.a_2.a(this.callbacks).e(
            BuildInfo::class,
            this.qualifier,
            this.function,
        )
}
