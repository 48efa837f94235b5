package com.lornerel.rest.feature.remote.restore.composables

/**
 * Click handler for the routine step sound option; forwards [EditBedtimeZalteLioEvent.OnEditSoundClick].
 */
internal class BedtimeZalteLioSoundClick(private val onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit) : (() -> Unit) {

    /**
     * Each call sends the same singleton OnEditSoundClick and carries no state.
     */
    override fun invoke() {
        onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnEditSoundClick)
    }
}
