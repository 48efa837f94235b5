/*
 * Provides the FlowExecutor binding as a WrapWithLogFlowImpl built from the scope's
 * ShadowDeviceFlow and AnalyticsTracker.
 */
package app.di2

import app.device3.FlowExecutor
import app.device3.ShadowDeviceFlow
import app.iot.WrapWithLogFlowImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.tracking.AnalyticsTracker

internal object ScopedCommandDefinition : Function2<Scope, ParametersHolder, FlowExecutor> {
    /**
     * The star-projected cast accepts a ShadowDeviceFlow with any type arguments. Callers see only
     * the FlowExecutor type, not the wrapper class.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FlowExecutor =
            WrapWithLogFlowImpl(
                    deviceManager = scope.get(ShadowDeviceFlow::class, null, null) as ShadowDeviceFlow<*, *>,
                    analyticsManager = scope.get(AnalyticsTracker::class, null, null) as AnalyticsTracker
            )
}
