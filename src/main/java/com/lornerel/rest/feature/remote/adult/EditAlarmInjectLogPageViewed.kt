/*
 * Supplies a LogPageViewed on demand by resolving it from Koin's root scope, which it reaches
 * through the given component callbacks.
 */
package com.lornerel.rest.feature.remote.adult

import android.content.ComponentCallbacks

import com.lornerel.rest.domain.usecase.LogPageViewed

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EditAlarmInjectLogPageViewed(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<LogPageViewed> {
    /**
     * Qualifier and parameters are passed through unchanged, and each call repeats the lookup.
     */
    override fun invoke(): LogPageViewed = callbacks.getKoin().scopeRegistry.rootScope.get(LogPageViewed::class, qualifier, parameters )
}
