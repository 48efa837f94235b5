package analytics

import android.app.Application
import android.content.Context
import co.vallenor.rest.domain.model.BuildInfo
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.lornerel.rest.R

object AmplitudeClientFactory {
    /**
     * Sets up the named instance with the app's key, session events and foreground tracking; the
     * SDK's own logging is on for debug builds only.
     */
    fun createAmplitudeClient(amplitudeInstance: String, context: Context, buildInfo: BuildInfo): AmplitudeClient =
        Amplitude.getInstance(amplitudeInstance)
            .initialize(context, context.getString(R.string.rest_amplitude_key))
            .enableLogging(buildInfo.isDebug)
            .setOptOut(false)
            .trackSessionEvents(true)
            .enableForegroundTracking(context.applicationContext as Application)
}
