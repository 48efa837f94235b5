package app.analytics3

import analytics.Amplitude
import analytics.LoggerProvider
import app.logging2.AmplitudeLogger
import logging2.Logger

internal class AmplitudeProvider : LoggerProvider {

    // One logger, created on first use and handed to every caller
    private val amplitudeLazy = lazy { AmplitudeLogger() }

    private val amplitude: Logger get() = amplitudeLazy.value

    /**
     * The passed instance is ignored, so every Amplitude instance gets the same shared logger.
     */
    override fun getLogger(amplitude: Amplitude): Logger {
        return this.amplitude
    }

}
