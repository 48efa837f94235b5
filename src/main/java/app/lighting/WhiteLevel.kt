package app.lighting

/**
 * A missing white level reads as 0 (no white), as the color mappers default it.
 */
fun UShort?.orDefault(): UShort = this ?: 0u
