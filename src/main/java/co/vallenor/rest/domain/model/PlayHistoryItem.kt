/*
 * Records when content was last played for a MAC address, and how often.
 */
package co.vallenor.rest.domain.model

data class PlayHistoryItem(
    val contentId: Long,
    val macAddress: String,
    val lastPlayed: kotlinx.datetime.Instant,
    val playedCount: Int,
)
