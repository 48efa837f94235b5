/*
 * Returns a fixed message string recording a Personalization click.
 */
package com.lornerel.rest.feature.settings

import kotlin.jvm.functions.Function0

internal object PersonalizationClickMessage : Function0<String> {
    override fun invoke(): String = "Personalization Clicked"
}
