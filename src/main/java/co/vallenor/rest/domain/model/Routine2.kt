package co.vallenor.rest.domain.model

/**
 * A routine: a set of steps with an optional id, name and device MAC address.
 */
sealed interface Routine2 {
    val id: Long?
    val name: String?
    val steps: List<MixItem>
    val macAddress: String?

    data class WithContent(
        override val id: Long? = null,
        override val name: String? = null,
        override val steps: List<MixItem.WithContent> = emptyList(),
        override val macAddress: String? = null,
    ) : Routine2

    data class WithoutContent(
        override val id: Long? = null,
        override val name: String? = null,
        override val steps: List<MixItem.WithoutContent> = emptyList(),
        override val macAddress: String? = null,
    ) : Routine2 {
        /**
         * Recomputed on every read; true when at least one step is enabled, false for no steps.
         */
        val hasFlaggedStep: Boolean get() = anyStepFlagged()
    }
}
