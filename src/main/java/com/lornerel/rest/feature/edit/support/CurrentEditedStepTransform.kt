/*
 * Sets the given inline notification on a copy of the edited step state, and returns null when
 * there is no state.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.usecase.tooltip.InlineNotification

internal class CurrentEditedStepTransform {

    suspend operator fun invoke(
        state: InternalEditedStepState?,
        notification: InlineNotification?
    ): InternalEditedStepState? {
        return if (state != null) {
            // A null notification clears any notification the state held.
            state.copy(inlineNotification = notification)
        } else {
            null
        }
    }
}
