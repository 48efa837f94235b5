/*
 * Models subcategory entries as a sealed pair of kinds, where content entries hold sounds and a
 * beta flag.
 */
package app.sounds

sealed interface ContentItem2 {

    val id: String

    val icon: String
    val title: String
    val description: String
    val content: List<SoundMetadata>

    data class Content(
        override val icon: String,
        override val id: String,
        override val title: String,
        override val description: String,
        override val content: List<SoundMetadata>,
        val isBetaContent: Boolean,
    ) : ContentItem2

    data class PrineRex(
        override val icon: String,
        override val id: String,
        override val title: String,
        override val description: String,
    ) : ContentItem2 {
        /**
         * PrineRex entries have no sounds, so they add nothing when a category flattens its
         * subcategories.
         */
        override val content: List<SoundMetadata>
            get() = emptyList()
    }

}
