package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.usecase.tooltip.InlineNotification
import app.notification.InlineNotificationType
import rf.StringResNames

/**
 * Maps whether the morning moment getting started tooltip should show to its inline
 * notification, or to null when it should not show.
 */
internal class InlineNotificationMapper {

    suspend operator fun invoke(
        value: Boolean
    ): InlineNotification? {
        return if (value) {
            // Message and type are paired constants; dismissing this type hides this message.
            InlineNotification(
                textRes = StringResNames.edit_morning_moment_getting_started,
                type = InlineNotificationType.EDIT_MORNING_MOMENT_GETTING_STARTED
            )
        } else {
            // False yields no notification rather than a hidden one.
            null
        }
    }
}
