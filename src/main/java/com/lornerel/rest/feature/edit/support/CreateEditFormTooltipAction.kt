/*
 * Invoking the action asks the support's inline notification use case to dismiss the type of the
 * notification this action holds.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.usecase.tooltip.InlineNotification
import kotlinx.coroutines.CoroutineScope

internal class CreateEditFormTooltipAction(
    private val support: EditZalteLioSupport,
    private val inlineNotification: InlineNotification
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        support.inlineNotificationUseCase.dismiss(inlineNotification.type)
    }
}
