/*
 * Copies the edited step state with its inline notification replaced by the given one, which may
 * be null; a null state yields null.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.usecase.tooltip.InlineNotification

internal class NotificationStateUpdater : suspend (InternalEditedStepState?, InlineNotification?) -> InternalEditedStepState? {
    override suspend fun invoke(
        stepState: InternalEditedStepState?,
        nextNotification: InlineNotification?,
    ): InternalEditedStepState? = stepState?.copy(inlineNotification = nextNotification)
}
