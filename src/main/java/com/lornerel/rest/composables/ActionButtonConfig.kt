package com.lornerel.rest.composables

import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions

/**
 * A button to show: its label, its look, and what a tap does. Without onClick the button shows
 * disabled.
 */
data class ActionButtonConfig(
    val text: StringSource,
    val type: Cloud9ButtonOptions.Type,
    val onClick: (() -> Unit)? = null,
)
