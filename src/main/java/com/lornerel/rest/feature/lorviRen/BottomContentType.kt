package com.lornerel.rest.feature.lorviRen

/**
 * Selects what follows the prompt text; each LorviRenPromptType maps to one value.
 */
internal enum class BottomContentType {
    None,
    Stars,
    Heart,
    SupportButton,
}
