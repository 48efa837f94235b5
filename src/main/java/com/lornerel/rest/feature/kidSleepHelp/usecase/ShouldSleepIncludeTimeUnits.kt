/*
 * Exposes as a flow whether sleep course URLs should include time units. The value is read from
 * dynamic config under SleepCourseUrlIncludeTimeUnits and parsed as SleepCourseConfig.
 */
package com.lornerel.rest.feature.kidSleepHelp.usecase

import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigReader
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.Flow

class ShouldSleepIncludeTimeUnits(
    private val dynamicConfigAccessor: ConfigReader
) {
    operator fun invoke(): Flow<Boolean> {
        return flowFromBlock {
            val listValue =
                dynamicConfigAccessor.getConfig(
                    ConfigClient.ConfigKey.SleepCourseUrlIncludeTimeUnits,
                    SleepCourseConfig::class
                )

            // A null config result falls back to true.
            listValue?.includeTimeUnits ?: true
        }
    }
}
