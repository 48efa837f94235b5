/*
 * Configures the rate-prompt library from Koin-provided preferences and holds a process-wide
 * nightlight reference. initAmplify picks its thresholds from the debug flag, then initialises
 * RatePrompt with a preferences file name, feedback and theme handlers, and result and event
 * rules. updateNightlight replaces the shared nightlight value that other code reads.
 */
package app.core

import android.app.Application
import app.api.AppPreferences
import app.logging.Logger
import app.rating.RateAppResult
import app.rating.RatePrompt
import app.rating.rules.CooldownRule
import app.rating.rules.MaxCountRule
import app.rating.ui.LoggingRateThemeProvider
import co.vallenor.rest.domain.model.ContentItem2
import com.lornerel.rest.util.RHBPromptInteractionEvent
import org.koin.core.Koin

/**
 * Mutable top-level state; it is replaced only through updateNightlight and starts as null.
 */
var nightlight: ContentItem2? = null

/**
 * Because isAmplifyEnabled returns false, this always yields the fixed preferences name. The
 * timestamped branch would name a new preferences file on every call.
 */
private fun amplifyPreferencesName(configRepository: AppPreferences): String {
    return if (isAmplifyEnabled() && configRepository.isDebugAmplifyEnabled) {
        "amplify_preferences_" + System.currentTimeMillis()
    } else {
        "com.lornerel.rest.storage.RHBPreferences"
    }
}

fun Koin.initAmplify() {
    Logger.log("App Rate initAmplify called:")
    RatePrompt.setLogger(LogSink())
    val configRepository: AppPreferences = get<AppPreferences>()
    val isDebugAmplifyEnabled = configRepository.isDebugAmplifyEnabled
    val debugAmplifyCount = 1
    val defaultCount = 3
    // Debug amplify needs 1 launch, 1 delay and 1 event before prompting; otherwise 3, 3 and 7.
    val launchTimes = if (isDebugAmplifyEnabled) debugAmplifyCount else defaultCount
    val delayTillReviewRequest = if (isDebugAmplifyEnabled) debugAmplifyCount else defaultCount
    val eventsUntilPrompt = if (isDebugAmplifyEnabled) debugAmplifyCount else 7
    RatePrompt.init(get<Application>(), amplifyPreferencesName(configRepository))
        .setFeedbackHandler(AppRateFeedbackHandler())
        .setThemeProvider(LoggingRateThemeProvider())
        .applyDefaultRules()
        .setLaunchTimes(launchTimes)
        .setDelayTillReviewRequest(delayTillReviewRequest)
        .setEventsUntilPrompt(eventsUntilPrompt)
        .addResultRule(RateAppResult.USER_DECLINED_FEEDBACK, CooldownRule(90L))
        .addEventRule(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT, MaxCountRule(5))
        .addEventRule(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE, MaxCountRule(5))
}

private fun isAmplifyEnabled(): Boolean = false

fun updateNightlight(nightlight: ContentItem2?) {
    // Only the id is logged, and a null nightlight logs "null".
    Logger.log("App Rate setNightLight called for device macId:${nightlight?.id}")
    app.core.nightlight = nightlight
}
