package co.vallenor.rest.domain.feature

import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Reads experiments and dynamic configs of the [ConfigClient], each parsed into the given class.
 * A value that is missing or does not parse reads as null.
 */
interface ConfigReader {

    /**
     * Emits whenever the values may have changed; readers re-read on each emission.
     */
    val updates: Flow<Unit>

    fun observeUpdates(): Flow<Unit> = updates

    suspend fun <T : Any> getExperiment(experimentKey: ConfigClient.ExperimentKey, valueClass: KClass<T>): T?

    suspend fun <T : Any> getConfig(configKey: ConfigClient.ConfigKey, valueClass: KClass<T>): T?
}
