package co.vallenor.rest.domain.model

/**
 * Defines the version of Moment Display to use.
 */
enum class MomentDisplayType {
    /**
     * With only two entries, isNotLegacy always equals !isLegacy.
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
