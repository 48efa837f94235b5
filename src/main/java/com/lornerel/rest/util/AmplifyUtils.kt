/*
 * Sets up Amplify rating and feedback prompts for the app. initAmplify installs a Timber logger,
 * picks cooldown days, and registers feedback collectors and rules on the shared Amplify instance.
 * A debug preference cuts the install, update and crash cooldowns to one day. On QA builds, the
 * same preference also switches to a new timestamped preferences file, so stored prompt state
 * starts empty. setNightlight keeps the chosen nightlight in a file-level variable shared within
 * the module.
 */
package com.lornerel.rest.util

import android.app.Application
import com.github.pellafen.amplify.feedback.GooglePlayStoreFeedbackCollector
import com.github.pellafen.amplify.tracking.Amplify
import com.github.pellafen.amplify.tracking.PromptInteractionEvent
import com.github.pellafen.amplify.tracking.rules.CooldownDaysRule
import com.github.pellafen.amplify.tracking.rules.MinimumCountRule
import com.lornerel.rest.BuildConfig
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.storage.RHBPreferences
import timber.log.Timber

private const val INSTALL_TIME_COOLDOWN_DAYS = 3
private const val LAST_UPDATE_TIME_COOLDOWN_DAYS = 3
private const val LAST_CRASH_TIME_COOLDOWN_DAYS = 7
/**
 * Ninety days, counted as three thirty-day months.
 */
private const val LAST_TIME_FEEDBACK_DECLINED_COOLDOWN_DAYS = 3L * 30
private const val MIN_COUNT_USER_TURNED_ON_NIGHTLIGHT = 5
private const val MIN_COUNT_USER_PERFORMED_SAVE = 5

internal var selectedNightLight: Nightlight? = null

fun Application.initAmplify() {
    Timber.d("App Rate initAmplify called:")
    Amplify.setLogger(AmplifyDebugLogger())

    // This is read once at init, so changing the preference later has no effect until initAmplify
    // runs again.
    val isDebugModeDebugAmplifyCheckEnabled: Boolean = RHBPreferences.cachedReadInstance.isDebugAmplifyEnabled

    val installTimeCooldownDays = if (isDebugModeDebugAmplifyCheckEnabled) 1 else INSTALL_TIME_COOLDOWN_DAYS

    val lastUpdateTimeCooldownDays =
        if (isDebugModeDebugAmplifyCheckEnabled) 1 else LAST_UPDATE_TIME_COOLDOWN_DAYS

    val lastCrashTimeCooldownDays = if (isDebugModeDebugAmplifyCheckEnabled) 1 else LAST_CRASH_TIME_COOLDOWN_DAYS

    // Custom rules stack on top of the defaults: a prompt also needs at least five nightlight
    // turn-ons and five saves, and must not come within 90 days of declined feedback.
    Amplify.initSharedInstance(this, getSharedPrefsFileName())
        .setCriticalFeedbackCollectors(ZenDeskFeedbackCollector())
        .setPositiveFeedbackCollectors(GooglePlayStoreFeedbackCollector())
        .applyAllDefaultRules()
        .setInstallTimeCooldownDays(installTimeCooldownDays)
        .setLastUpdateTimeCooldownDays(lastUpdateTimeCooldownDays)
        .setLastCrashTimeCooldownDays(lastCrashTimeCooldownDays)
        .addLastEventTimeRule(
            PromptInteractionEvent.USER_DECLINED_FEEDBACK,
            CooldownDaysRule((LAST_TIME_FEEDBACK_DECLINED_COOLDOWN_DAYS))
        )
        .addTotalEventCountRule(
            RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT,
            MinimumCountRule(MIN_COUNT_USER_TURNED_ON_NIGHTLIGHT)
        )
        .addTotalEventCountRule(
            RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE,
            MinimumCountRule(MIN_COUNT_USER_PERFORMED_SAVE)
        )
}

fun setNightlight(nightlight: Nightlight?) {
    Timber.d("App Rate setNightLight called for device macId:${nightlight?.macAddress}")
    selectedNightLight = nightlight
}

private fun getSharedPrefsFileName(): String {
    // QA builds with debug amplify enabled use a fresh preferences file on every call
    return if (isQaBuild() && RHBPreferences.cachedReadInstance.isDebugAmplifyEnabled) {
        "amplify_preferences_${System.currentTimeMillis()}"
    } else {
        // In the normal case the file name is stable, so prompt history persists across launches.
        RHBPreferences::class.java.name
    }
}

/**
 * This compares the build flavor name to qa.
 */
private fun isQaBuild() = BuildConfig.FLAVOR == "qa"
