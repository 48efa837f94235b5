/*
 * Describes a sound category whose sounds include its subcategories' sounds and can be checked for
 * premium items.
 */
package app.sounds

data class SoundLibraryCategory(
    val id: String,
    val title: String,
    val description: String,
    val content: List<SoundMetadata>,
    val subcategories: List<ContentItem2>,
) {
    /**
     * Subcategory sounds come first, then the category's own sounds.
     */
    val allContent: List<SoundMetadata>
        get() = subcategories.flatMap { it.content } + content

    fun hasPremiumContent(): Boolean {
        return allContent.any { it.isPremium }
    }

}
