package co.vallenor.rest.domain.model

/**
 * A card's title and body; either may be absent from the remote copy.
 */
interface MessageContent {
    val title: String?
    val body: String?
}
