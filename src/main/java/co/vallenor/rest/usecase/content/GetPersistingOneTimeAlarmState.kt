package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class GetPersistingOneTimeAlarmState(
    private val configWithUpdates: ConfigWithUpdates
) {
    fun observePersistingOneTimeAlarms(): Flow<Boolean> {
        val configKey = ConfigClient.ExperimentKey.PersistingOneTimeAlarms
        val updates = configWithUpdates.reader.observeUpdates()
        return flow {
            // Re-read the experiment each time the config reports an update
            updates.collect {
                // The experiment is read again from the reader on each update.
                val results = configWithUpdates.reader.getExperiment(configKey, PersistingOneTimeAlarmResults::class)
                // A missing experiment emits nothing, so collectors get no value until one
                // arrives; a null isEnabled maps to false.
                if (results != null) {
                    emit(results)
                }
            }
        }.map { results ->
            results.isEnabled ?: false
        }
    }
}
