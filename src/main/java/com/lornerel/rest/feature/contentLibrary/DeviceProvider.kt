/*
 * A deferred supplier that resolves a LogPageViewed from the Koin scope of the given Android
 * component, passing the optional qualifier and parameters through.
 */
package com.lornerel.rest.feature.contentLibrary

import app.analytics.LogPageViewed
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DeviceProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<LogPageViewed> {
    /**
     * Each invoke performs a fresh lookup, so whether callers share one instance depends on how
     * Koin declares the type.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): LogPageViewed = koinComponent.getKoinScope().get(LogPageViewed::class, qualifier, parameters)
}
