package com.lornerel.rest.feature.contentLibrary

import app.analytics.LogPageViewed
import android.content.ComponentCallbacks
import di.KoinContext
import parameters.Parameters
import app.value.ValueHolder

class DeviceProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: ValueHolder?,
    private val parameters: Function0<Parameters>?
) : Function0<LogPageViewed> {
    /**
     * Resolved from koinComponent's scope on every invoke; qualifier and parameters may be null.
     */
    override fun invoke() = KoinContext.scopeOf(koinComponent).get(LogPageViewed::class, qualifier, parameters)
}
