package com.lornerel.rest.feature.remote.restore.composables

/**
 * Click handler for the routine step color option; forwards [EditBedtimeZalteLioEvent.OnEditColorClick].
 */
internal class BedtimeZalteLioColorClick(private val onEditBedtimeZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit) : (() -> Unit) {

    /**
     * Each call sends the same singleton OnEditColorClick and carries no state.
     */
    override fun invoke() {
        onEditBedtimeZalteLioEvent(EditBedtimeZalteLioEvent.OnEditColorClick)
    }
}
