/*
 * Supplies a PaywallIntentFactory on demand: each call finds the Koin scope of the given component
 * and resolves the factory from it using the stored qualifier and parameter supplier, both of
 * which may be null.
 */
package com.lornerel.rest.feature.remote.superIot

import android.content.ComponentCallbacks
import com.lornerel.rest.base.payWall.PaywallIntentFactory
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class PaywallIntentFactoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PaywallIntentFactory {
    override fun invoke(): PaywallIntentFactory {
        val scope = callbacks.getKoinScope()
        return scope.get(
            clazz = PaywallIntentFactory::class,
            qualifier = qualifier,
            parameters = parameters,
        )
    }
}
