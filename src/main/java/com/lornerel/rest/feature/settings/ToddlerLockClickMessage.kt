/*
 * Returns a fixed message string recording a Toddler Lock click.
 */
package com.lornerel.rest.feature.settings

import kotlin.jvm.functions.Function0

internal object ToddlerLockClickMessage : Function0<String> {
    override fun invoke(): String = "Toddler Lock clicked"
}
