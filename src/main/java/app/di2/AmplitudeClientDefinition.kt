/*
 * Creates the AmplitudeClient for Koin through AmplitudeClientFactory, using build information
 * from the scope and the application context.
 */
package app.di2

import analytics.AmplitudeClientFactory
import co.vallenor.rest.domain.model.BuildInfo
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.amplitude.api.AmplitudeClient

/**
 * Amplitude Factories
 */
object AmplitudeClientDefinition : Function2<Scope, ParametersHolder, AmplitudeClient> {
    override fun invoke(scope: Scope, params: ParametersHolder): AmplitudeClient {
        val buildInfo = scope.get<BuildInfo>()
        // androidApplication() throws if Koin was started without an Android context.
        val application = scope.androidApplication()
        // The instance name "amplitude-rest" is the same string AmplitudeConfigDefinition gives
        // its tracker, so keep the two in step.
        return AmplitudeClientFactory.createAmplitudeClient(
            amplitudeInstance = "amplitude-rest",
            context = application.applicationContext,
            buildInfo = buildInfo
        )
    }
}
