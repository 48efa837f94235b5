package co.vallenor.rest.domain.model

/**
 * An instance of the types of rotation which can be applied to a content series.
 *
 * @property value The rotation type value
 */
enum class RotationType(val value: String) {
    TrackOrder("trackOrder"),
    NewestNext("newestNext");

    /**
     * fromValue falls back to TrackOrder for null or unknown values, so it never returns null or
     * throws.
     */
    companion object {

        /** Resolve a instance of [RotationType].
         *
         * @param value The string representation of [RotationType]
         */
        fun fromValue(value: String?) : RotationType  =
            entries.firstOrNull { it.value == value } ?: TrackOrder
    }
}
