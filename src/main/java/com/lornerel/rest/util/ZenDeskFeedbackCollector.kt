/*
 * Collects feedback by opening ticket creation from the current activity for selectedNightLight,
 * then clears that value and always reports success.
 */
package com.lornerel.rest.util

import android.app.Activity
import com.github.pellafen.amplify.IApp
import com.github.pellafen.amplify.IDevice
import com.github.pellafen.amplify.IEnvironment
import com.github.pellafen.amplify.feedback.IFeedbackCollector
import timber.log.Timber

internal class ZenDeskFeedbackCollector : IFeedbackCollector {

    override fun tryCollectingFeedback(
        currentActivity: Activity,
        app: IApp,
        environment: IEnvironment,
        device: IDevice
    ): Boolean {
        Timber.d("App Rate ZenDeskFeedbackCollector started")
        currentActivity.launchTicketCreationForDevice(selectedNightLight, true)
        // Cleared after launching, so a later request does not reuse the same selectedNightLight.
        selectedNightLight = null
        return true
    }
}
