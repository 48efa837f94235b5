package app.core

import android.app.Activity
import logging.logger

/**
 * Feedback collector invoked by the app rating prompt.
 */
internal class AppRateFeedbackHandler : nd.b_2 {

    override fun a(
        currentActivity: Activity,
        app: md.d_2,
        environment: md.f_2,
        device: md.e_2
    ): Boolean {
        logger.log("App Rate ZenDeskFeedbackCollector started")
        SupportLauncher.startRequest(currentActivity, ShadowKey.get(), true)
        // Cleared after use, so a later prompt does not reuse the same ShadowKey value.
        ShadowKey.set(null)
        return true
    }
}
