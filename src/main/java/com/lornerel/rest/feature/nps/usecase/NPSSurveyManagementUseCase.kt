/*
 * Decides when the survey prompt may appear and keeps its state in preferences. Registration
 * resets all survey state and records the registration time. shouldShowNPS reads that state
 * together with remote config flags, and onNPSDialogShown and onNPSSubmitted record each showing
 * and the final submission. Every write goes through a writable copy of preferences and takes
 * effect on applyChanges. The waiting intervals switch between short debug values and day-long
 * production values according to config.
 */
package com.lornerel.rest.feature.nps.usecase

import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.hour

import java.util.Calendar

private const val START_NPS_HOUR = 8
private const val END_NPS_HOUR = 16
private const val MAX_NPS_SHOWN_TIMES = 3
private const val MILLISECONDS_IN_MINUTE = (1000 * 60)
private const val MILLISECONDS_IN_TWO_MINUTES = (1000 * 60 * 2)
private const val MILLISECONDS_IN_FIVE_MINUTES = (1000 * 60 * 5)
private const val MILLISECONDS_IN_DAY = (1000 * 60 * 60 * 24)
/**
 * Seven days is 604,800,000 ms, which is below the Int maximum of 2,147,483,647, so none of these
 * products overflow.
 */
private const val MILLISECONDS_IN_SEVEN_DAYS = (1000 * 60 * 60 * 24 * 7)
private const val MILLISECONDS_IN_THREE_DAYS = (1000 * 60 * 60 * 24 * 3)

class NPSSurveyManagementUseCase(
    private val preferences: RHBPreferences,
    private val configRepository: ConfigRepository
) {

    // Wait after registration before the first prompt: 5 minutes with debug intervals, otherwise 7
    // days.
    private val initialNPSInterval: Int
        get() = if (configRepository.useNPSDebugIntervals) MILLISECONDS_IN_FIVE_MINUTES else MILLISECONDS_IN_SEVEN_DAYS

    // Wait between later prompts: 2 minutes with debug intervals, otherwise 3 days.
    private val secondaryNPSInterval: Int
        get() = if (configRepository.useNPSDebugIntervals) MILLISECONDS_IN_TWO_MINUTES else MILLISECONDS_IN_THREE_DAYS

    // A shown timestamp of -1 marks the prompt as never shown, so the next check measures from
    // this registration time.
    fun onRiotRegistered() {
        val writablePreferences = preferences.toWritable()
        writablePreferences.npsSubmitted = false
        writablePreferences.npsShownCount = 0
        writablePreferences.npsShownTimestamp = -1L
        writablePreferences.riotRegistrationTimestamp = System.currentTimeMillis()
        writablePreferences.applyChanges()
    }

    // A -1 registration timestamp blocks the survey. The check count < 3 passes for counts 0
    // through 2, so the prompt can appear three times.
    fun shouldShowNPS(): Boolean {
        val riotRegistrationTimestamp = preferences.riotRegistrationTimestamp
        val npsSubmitted = preferences.npsSubmitted
        val npsShownTimestamp = preferences.npsShownTimestamp
        val npsShownCount = preferences.npsShownCount
        val currentTimestamp = System.currentTimeMillis()
        val now = Calendar.getInstance()
        // Both ends of the range are inclusive, so any hour value from 8 up to and including 16
        // passes.
        val isBetweenNPSHours = now.hour() in START_NPS_HOUR..END_NPS_HOUR
        // Example with production intervals: after registering at time R and never being shown,
        // this returns true at R plus 8 days if every other check passes. After one showing at
        // time S, it returns false until more than 3 days after S.
        return configRepository.showRiotNPSSurvey
                && riotRegistrationTimestamp != -1L
                && (isBetweenNPSHours || configRepository.disableNPSTimeRestriction)
                && !npsSubmitted
                && npsShownCount < MAX_NPS_SHOWN_TIMES
                && if (npsShownTimestamp == -1L) {
            // haven't shown nps, show initial nps after initialNPSInterval since riot registration
            (currentTimestamp - riotRegistrationTimestamp) > initialNPSInterval
        } else {
            // shown nps, show again only once secondaryNPSInterval has passed since it was last shown
            npsShownTimestamp != -1L && (currentTimestamp - npsShownTimestamp) > secondaryNPSInterval
        }
    }

    // The count is read before the writable copy is made and stored plus one, together with the
    // current time, so the next check waits for the secondary interval.
    fun onNPSDialogShown() {
        val timesNPSShown = preferences.npsShownCount
        val writablePreferences = preferences.toWritable()
        writablePreferences.npsShownCount = (timesNPSShown + 1)
        writablePreferences.npsShownTimestamp = System.currentTimeMillis()
        writablePreferences.applyChanges()
    }

    // Once this is set, shouldShowNPS returns false until onRiotRegistered clears it.
    fun onNPSSubmitted() {
        val writablePreferences = preferences.toWritable()
        writablePreferences.npsSubmitted = true
        writablePreferences.applyChanges()
    }
}
