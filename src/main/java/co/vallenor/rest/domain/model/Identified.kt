package co.vallenor.rest.domain.model

/** Something with a numeric id. */
interface Identified {
    /**
     * Numeric id shared by presets and their child items.
     */
    val id: Long
}
