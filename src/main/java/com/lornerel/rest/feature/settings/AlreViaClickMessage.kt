/*
 * Returns a fixed message string recording a Bedtime Reminder setting click.
 */
package com.lornerel.rest.feature.settings

import kotlin.jvm.functions.Function0

internal object AlreViaClickMessage : Function0<String> {
    override fun invoke(): String = "Bedtime Reminder setting clicked"
}
