/*
 * A deferred supplier that resolves a MultiProviderAnalytics from the Koin scope of the given
 * Android component, forwarding the optional qualifier and parameters.
 */
package com.lornerel.rest.feature.contentLibrary

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import analytics.bridge.MultiProviderAnalytics

class SettingsProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<MultiProviderAnalytics> {
    /**
     * Each invoke asks Koin again, so repeated calls return the same object only if Koin declares
     * that type once per scope.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): MultiProviderAnalytics = koinComponent.getKoinScope().get(MultiProviderAnalytics::class, qualifier, parameters)
}
