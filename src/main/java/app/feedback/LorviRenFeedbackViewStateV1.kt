/*
 * Immutable input describing what the feedback screen displays.
 */
package app.feedback

import app.ui5.StringSource

data class LorviRenFeedbackViewStateV1(
    val stars: Int,
    val title: StringSource,
    val subtitle: StringSource,
    val tags: List<LorviRenTag>
)
