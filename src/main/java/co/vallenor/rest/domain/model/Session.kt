package co.vallenor.rest.domain.model

/**
 * Common fields of a session.
 */
interface Session {
    val description: String?
    /**
     * Localized, unlike title and description, which are plain strings.
     */
    val type: LocalizedText?
    val tags: List<String>
    val imageUrl: String?
    val title: String
}
