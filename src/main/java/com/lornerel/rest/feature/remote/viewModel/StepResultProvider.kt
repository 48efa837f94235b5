/*
 * Holds a sound, a color item, an edited step state and an edit phase from construction. On each
 * call it passes them to stepDurationCaption to produce caption text.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.StringSource
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

internal class StepResultProvider(
    private val soundContent: SoundContent2.Sound,
    private val colorItem: ColorItem,
    private val state: InternalEditedStepState,
    private val editPhaseType: EditPhaseType,
) : () -> StringSource {
    /**
     * The caption is recomputed on every call; nothing is cached.
     */
    override fun invoke(): StringSource =
        stepDurationCaption(
            soundContent = soundContent,
            colorItem = colorItem,
            step = state,
            editPhaseType = editPhaseType,
        )
}
