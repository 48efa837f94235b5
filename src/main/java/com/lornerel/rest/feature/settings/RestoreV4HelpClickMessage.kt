/*
 * Returns a fixed message string recording a Restore V4 help click.
 */
package com.lornerel.rest.feature.settings

import kotlin.jvm.functions.Function0

internal object RestoreV4HelpClickMessage : Function0<String> {
    override fun invoke(): String = "How to use Restore V4 clicked"
}
