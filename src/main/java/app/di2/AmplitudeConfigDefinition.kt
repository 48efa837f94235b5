/*
 * Wraps the scope's AmplitudeClient in an AmplitudeTracker under the instance name
 * "amplitude-rest", so the scope must hold an AmplitudeClient binding before this runs.
 */
package app.di2

import analytics.AmplitudeTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.amplitude.api.AmplitudeClient

object AmplitudeConfigDefinition : Function2<Scope, ParametersHolder, AmplitudeTracker> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AmplitudeTracker {
        val client = scope.get<AmplitudeClient>()
        return AmplitudeTracker(
            amplitudeInstance = "amplitude-rest",
            amplitudeClient = client
        )
    }
}
