/*
 * Builds an event-logging sink from an Amplitude instance's settings and passes the caller's
 * optional prefix through.
 */
package app.analytics3

import analytics.Amplitude
import analytics.LoggerFactory
import analytics.LoggerSink
import config.AmplitudeSettings

internal class AmplitudeFactory : LoggerFactory {
    override fun createLogger(amplitude: Amplitude, prefix: String?): LoggerSink {
        // Settings must be AmplitudeSettings, or the cast throws ClassCastException.
        return (amplitude.settings as AmplitudeSettings).let { settings ->
            AmplitudeEventLogger(
                apiKey = settings.apiKey,
                instanceName = settings.instanceName,
                logger = settings.loggerProvider.getLogger(amplitude),
                prefix = prefix
            )
        }
    }
}
