package com.lornerel.rest.feature.remote.riot

import app.analytics.MrbUpdateLogger
import android.content.ComponentCallbacks

/**
 * Resolves the [MrbUpdateLogger] from the dependency scope reached through [callbacks],
 * using the given qualifier and parameters.
 */
internal class MrbUpdateLoggerProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: l60.a_2?,
    private val parameters: () -> Any?
) : () -> MrbUpdateLogger {
    /**
     * Each call resolves the logger again through the callbacks' scope; this class keeps no
     * reference to the result.
     */
    override operator fun invoke(): MrbUpdateLogger =
        r50.a_2.a(callbacks).e(MrbUpdateLogger::class, qualifier, parameters)
}
