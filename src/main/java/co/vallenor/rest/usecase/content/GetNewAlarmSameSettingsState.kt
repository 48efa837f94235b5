/*
 * Turns the config update stream into a flow that reports whether the NewAlarmSameSettings
 * experiment is enabled.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class GetNewAlarmSameSettingsState(private val configWithUpdates: ConfigWithUpdates) {

    operator fun invoke(): Flow<Boolean> {
        val key: ConfigClient.ExperimentKey = ConfigClient.ExperimentKey.NewAlarmSameSettings
        return configWithUpdates.reader
            .updates
            .mapNotNull {
                configWithUpdates.reader.getExperiment(key, NewAlarmSameSettingsState::class)
            }
            .map { model ->
                model.isEnabled == true
            }
    }
}
