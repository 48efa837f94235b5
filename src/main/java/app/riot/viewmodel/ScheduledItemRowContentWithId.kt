/*
 * Pairs a scheduled item row's content with a Long id.
 */
package app.riot.viewmodel

import schedule.row.ScheduledItemRowContent

data class ScheduledItemRowContentWithId(
    val id: Long,
    val content: ScheduledItemRowContent
)
