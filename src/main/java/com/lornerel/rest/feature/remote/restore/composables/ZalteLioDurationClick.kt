package com.lornerel.rest.feature.remote.restore.composables

/**
 * Click handler for the routine step duration; forwards [EditBedtimeZalteLioEvent.OnEditDurationClick].
 */
internal class ZalteLioDurationClick(private val durationInfo: String?,
                                       private val onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit) : (() -> Unit) {

    /**
     * Only null counts as absent. Any non-null durationInfo, fixed at construction, suppresses the
     * event.
     */
    override fun invoke() {
        // The click is only forwarded when no duration info is present.
        if (durationInfo == null) {
            onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnEditDurationClick)
        }
    }
}
