/*
 * A suspending function that asks the support's inline-notification use case to reset
 * notifications of the type given at construction.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.usecase.tooltip.InlineNotification
import kotlinx.coroutines.CoroutineScope

internal class EditFormTooltipShower(
    private val support: EditZalteLioSupport,
    private val notification: InlineNotification,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        support.getInlineNotificationUseCase.resetNotification(notification = notification.type)
    }
}
