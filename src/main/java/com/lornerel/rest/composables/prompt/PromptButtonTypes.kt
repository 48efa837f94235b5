package com.lornerel.rest.composables.prompt

import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions

/** The Cloud9 button look of a prompt button kind. */
fun Prompt.ButtonType.toCloud9ButtonType(): Cloud9ButtonOptions.Type = when (this) {
    Prompt.ButtonType.PRIMARY -> Cloud9ButtonOptions.Type.Primary
    Prompt.ButtonType.SECONDARY_DARK -> Cloud9ButtonOptions.Type.SecondaryDark
}
