package co.vallenor.rest.domain.logging

/**
 * Defines the types of device shadows.
 */
@Suppress("EnumEntryName")
enum class ShadowType {
    /**
     * PascalCase entries, hence the suppression; name returns "Desired" or "Reported" as written.
     */
    Desired,
    Reported,
}
