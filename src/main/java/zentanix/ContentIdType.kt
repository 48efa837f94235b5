package zentanix

/**
 * Fixed integer values used when parceling [ContentId] values.
 *
 * Note that these values should NOT be changed; new types can be added, but old types must
 * keep the same values.
 */
internal enum class ContentIdType(val numericFixedValue: Int) {
    /** [ContentId.HatchContentId] */
    HatchId(0),

    /** [ContentId.ContentfulContentId] */
    Contentful(1);

    /**
     * Unknown values fall back to HatchId instead of throwing, so the parceler then reads a single
     * long.
     */
    companion object {
        /** @see numericFixedValue */
        fun fromNumericValue(numeric: Int): ContentIdType =
            ContentIdType.values().firstOrNull { it.numericFixedValue == numeric } ?: HatchId
    }
}
