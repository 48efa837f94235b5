package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigReader

/**
 * Reads the [ConfigClient.ExperimentKey.UnwindSwapCtaCopy] experiment and returns its title copy.
 *
 * @see UnwindSwapTitleCopy
 */
class GetUnwindSwapTitle(
    private val dynamicConfigAccessor: ConfigReader,
) {
    /**
     * Title text comes from the "is_enabled" key; null when no config object is returned or that
     * key is missing.
     */
    suspend operator fun invoke(): String? = dynamicConfigAccessor.getExperiment(
        experimentKey = ConfigClient.ExperimentKey.UnwindSwapCtaCopy,
        valueClass = UnwindSwapTitleCopy::class
    )?.value
}
