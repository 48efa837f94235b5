package com.lornerel.rest.feature.remote.viewModel

import app.content.library.ContentFilter
import app.content.library.LibraryFilter
import co.vallenor.rest.domain.model.content.EditPhaseType

/**
 * View events in the context of the edit process
 */
interface ViewEvent {
    /**
     * Go to sound library event.
     */
    data class GoToSoundLibrary(
        val filter: ContentFilter,
        val currentSelectedSoundId: Long,
        val overrideEditPhaseType: EditPhaseType?,
        val stepIndex: Int
    ) : ViewEvent

    /**
     * Unlike the sound event, this has no edit phase override, so the color library uses the
     * current phase.
     */
    data class GoToColorLibrary(
        val filter: LibraryFilter,
        val currentSelectedColorId: Long,
        val stepIndex: Int
    ) : ViewEvent

    /**
     * Carries no data. The receiver previews the current form.
     */
    data object RequestPreview : ViewEvent
}
