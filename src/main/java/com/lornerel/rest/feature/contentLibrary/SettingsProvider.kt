package com.lornerel.rest.feature.contentLibrary

import android.content.ComponentCallbacks
import di.KoinContext
import parameters.Parameters
import app.value.ValueHolder
import analytics.bridge.MultiProviderAnalytics

class SettingsProvider(
    private val koinComponent: ComponentCallbacks,
    private val qualifier: ValueHolder?,
    private val parameters: Function0<Parameters>?
) : Function0<MultiProviderAnalytics> {
    /**
     * Each invoke looks MultiProviderAnalytics up again in koinComponent's scope; nothing is
     * cached here.
     */
    override fun invoke() = KoinContext.scopeOf(koinComponent).get(MultiProviderAnalytics::class, qualifier, parameters)
}
