package co.vallenor.rest.domain.model

/**
 * Defines the version of Moment Configuration to use.
 */
enum class MomentConfigurationType {
    /**
     * With only two entries, isNotLegacy is always the negation of isLegacy.
     */
    Legacy,
    Current;

    /** `true` if Legacy type, otherwise `false`. */
    val isLegacy: Boolean
        get() = this == Legacy

    /** `true` if Current type, otherwise `false`. */
    val isNotLegacy: Boolean
        get() = this == Current
}
