package com.lornerel.rest.feature.remote.riot

import org.koin.core.qualifier.Qualifier
import org.koin.core.parameter.ParametersDefinition
import org.koin.android.ext.android.getKoin
import app.analytics.MrbUpdateLogger
import android.content.ComponentCallbacks

/**
 * Resolves the [MrbUpdateLogger] from the dependency scope reached through [callbacks],
 * using the given qualifier and parameters.
 */
internal class MrbUpdateLoggerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MrbUpdateLogger {
    /**
     * Each call resolves the logger again through the callbacks' scope; this class keeps no
     * reference to the result.
     */
    override operator fun invoke(): MrbUpdateLogger =
        callbacks.getKoin().get(MrbUpdateLogger::class, qualifier, parameters)
}
