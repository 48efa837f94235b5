package com.lornerel.rest.ui.model

import com.lornerel.lib.domain.model.content.getStepType
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.rest.domain.usecase.content.IContentItem

internal data class ZalteLio(
    val index: Int,
    val stepName: String? = null,
    val stepTitle: String? = null,
    val color: ZalteLioContent? = null,
    val sound: ZalteLioContent? = null,
    val colorIntensity: Int,
    val soundVolume: Int,
    val durationSeconds: Int? = null,
    val isMix: Boolean = false,
    val type: StepType,
    val isEnabled : Boolean =false,
    val isPremium :Boolean =false,
) {
    companion object {

        /**
         * Builds an enabled step with intensity and volume at 0. A duration of 0 or less becomes
         * null, so 0 gives null and 90 gives 90. With no sound, isMix and isPremium are false and
         * type is UNKNOWN.
         */
        fun fromContentItems(
            color: IContentItem?,
            sound: IContentItem?,
            stepName: String,
            stepTitle: String,
            index: Int,
            stepDuration: Int?,
        ): ZalteLio = ZalteLio(
            index = index,
            stepName = stepName,
            stepTitle = stepTitle,
            durationSeconds = stepDuration?.takeIf { it > 0 },
            sound = sound?.asZalteLioContent(),
            color = color?.asZalteLioContent(),
            isMix = sound?.isMix() == true,
            type = sound?.type?.getStepType() ?: StepType.UNKNOWN,
            colorIntensity = 0,
            soundVolume = 0,
            isEnabled = true,
            isPremium = sound?.isFree() == false
        )
    }
}
