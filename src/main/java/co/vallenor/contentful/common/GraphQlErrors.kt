package co.vallenor.contentful.common

/**
 * The "contentful" extension of a GraphQL error: its code and details.
 */
internal data class ContentfulErrorExtension(
    val code: String,
    val details: String,
)

/**
 * One GraphQL error as text: its message, locations and path.
 */
internal data class GraphQlErrorDetails(
    val message: String,
    val locations: String?,
    val path: String?,
)
