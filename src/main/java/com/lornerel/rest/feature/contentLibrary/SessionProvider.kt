package com.lornerel.rest.feature.contentLibrary

import android.content.ComponentCallbacks
import di.KoinContext
import parameters.Parameters
import app.paywall2.PaywallIntentFactory
import app.value.ValueHolder

class SessionProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: ValueHolder?,
    private val parameters: Function0<Parameters>?
) : Function0<PaywallIntentFactory> {
    /**
     * Each call resolves a PaywallIntentFactory from koinComponent's scope; the result is not kept
     * here.
     */
    override fun invoke() = KoinContext.scopeOf(koinComponent).get(PaywallIntentFactory::class, qualifier, parameters)
}
