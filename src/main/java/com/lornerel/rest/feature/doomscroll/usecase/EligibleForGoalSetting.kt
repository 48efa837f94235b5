package com.lornerel.rest.feature.doomscroll.usecase

import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withTimeoutOrNull

internal class EligibleForGoalSetting(private val configWithUpdates: ConfigWithUpdates) {
    /**
     * This method returns a boolean value indicating whether goal setting is eligible
     * based on the [ConfigClient.ExperimentKey.DoomscrollGoal] experiment.
     *
     * - If reading the experiment fails, the method returns `false`.
     * - If the experiment didn't load in 1 second, the method returns `false`.
     */
    suspend fun isEligible(): Boolean {
        // The limit is in milliseconds; the elvis at the end turns the null from a timeout into
        // false.
        return withTimeoutOrNull(1000) {
            val reader = configWithUpdates.reader
            // Re-reads the experiment on every config update, skipping missing values.
            val periodicUpdates =
                reader.updates.mapNotNull {
                    configWithUpdates.reader.getExperiment(
                        experimentKey = ConfigClient.ExperimentKey.DoomscrollGoal,

                        valueClass = ShouldShowSetGoal::class
                    )
                }
            // first() waits for the first update that carries the experiment, so if none arrives
            // only the timeout ends the wait. A null flag counts as false.
            periodicUpdates
                .map { it.value ?: false }
                .catch {
                    emit(false)
                }
                .first()
        } ?: false
    }
}
