package co.vallenor.rest.domain.model

sealed class ContentId {
    abstract val value: Any

    /**
     * Optionally carries a hatch id as well, but value always returns the contentful string.
     */
    data class ContentfulContentId(val contentfulId: String, val hatchId: Long? = null) : ContentId() {
        override val value: Any
            get() = contentfulId
    }

    data class HatchContentId(val hatchId: Long) : ContentId() {
        override val value: Any
            get() = hatchId
    }

}
