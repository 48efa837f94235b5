package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.remote.viewModel.edit.kid.KidZalteLioManagementSupport

/**
 * Handles a preview request for the step at [index]. When [requiresPaywall] is set the paywall
 * prompt for that step is shown; otherwise the preview is requested directly and the currently
 * edited component is cleared.
 */
suspend fun KidZalteLioManagementSupport.requestPreviewStep(requiresPaywall: Boolean, index: Int) {
    if (requiresPaywall) {
        promptPaywallForPreviewEntry(index)
    } else {
        requestPreview()
        // Cleared only on the direct preview path; the paywall path keeps the edited component.
        kidRoutineSaveSupport.clearCurrentEditedComponent()
    }
}
