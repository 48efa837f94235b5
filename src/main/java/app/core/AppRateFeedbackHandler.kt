package app.core

import android.app.Activity
import app.logging.Logger
import com.github.pellafen.amplify.IApp
import com.github.pellafen.amplify.IDevice
import com.github.pellafen.amplify.IEnvironment
import com.github.pellafen.amplify.feedback.IFeedbackCollector

/**
 * Feedback collector invoked by the app rating prompt.
 */
internal class AppRateFeedbackHandler : IFeedbackCollector {

    override fun tryCollectingFeedback(
        currentActivity: Activity,
        app: IApp,
        environment: IEnvironment,
        device: IDevice
    ): Boolean {
        Logger.log("App Rate ZenDeskFeedbackCollector started")
        currentActivity.startRequest(nightlight, true)
        // Cleared after use, so a later prompt does not reuse the same nightlight.
        nightlight = null
        return true
    }
}
