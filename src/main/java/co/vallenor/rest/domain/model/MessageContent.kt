package co.vallenor.rest.domain.model

/**
 * Implementations supply a non-null title and body.
 */
interface MessageContent {
    val title: String
    val body: String
}
