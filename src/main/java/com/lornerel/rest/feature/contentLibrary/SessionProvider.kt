/*
 * A deferred supplier that resolves a PaywallIntentFactory from the Koin scope of the given
 * Android component, forwarding the optional qualifier and parameters.
 */
package com.lornerel.rest.feature.contentLibrary

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import app.paywall2.PaywallIntentFactory
import org.koin.core.qualifier.Qualifier

class SessionProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<PaywallIntentFactory> {
    /**
     * The resolution happens anew on each invoke and needs Koin's internal-API opt-in; if no
     * matching definition exists, Koin's own exception propagates.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): PaywallIntentFactory = koinComponent.getKoinScope().get(PaywallIntentFactory::class, qualifier, parameters)
}
