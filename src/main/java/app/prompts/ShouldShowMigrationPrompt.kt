/*
 * Decides whether a migration prompt type should show, using that type's preference flag and the
 * device's firmware version stream.
 */
package app.prompts

import app.api.AppPreferences
import app.common.SemanticVersion
import co.vallenor.rest.domain.device.state.DeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest

class ShouldShowMigrationPrompt(
    private val configRepository: AppPreferences,
    private val deviceStateEmitter: DeviceState
) {

    enum class PromptType {
        Banner,
        Nudge,
        Force
    }

    private fun isTypeEnabled(type: PromptType): Boolean {
        return when (type) {
            PromptType.Banner -> configRepository.isRiotAppReviewsOn
            PromptType.Nudge -> configRepository.isNudgeRiotMrbMigrationEnabled
            PromptType.Force -> configRepository.isSubscribed
        }
    }

    fun shouldShow(type: PromptType = PromptType.Banner): Flow<Boolean> {
        return flow {
            // A disabled type emits false at once, and collection still goes on into the firmware
            // stream below.
            if (!isTypeEnabled(type)) {
                emit(false)
            }

            // The flag is reread for each firmware state, so preference changes apply from the
            // next emission; firmware at 7.1.416 or later, by SemanticVersion ordering, yields
            // true.
            emitAll(deviceStateEmitter.firmwareState.mapLatest { state ->
                // A device whose firmware is not known yet does not qualify.
                val version = state?.firmwareVersion
                isTypeEnabled(type) && version != null && version >= SemanticVersion(
                    "7.1.416"
                )
            })
        }
    }
}
