/*
 * Immutable snapshot of a feedback screen's state, in which comment starts empty and
 * lorviRenScreenType holds one of its two values.
 */
package lorviren

import app.feedback.LorviRenTagTop
import app.ui5.StringSource

data class LorviRenFeedbackViewState(
    val stars: Int,
    val title: StringSource,
    val primaryTagsTitle: StringSource,
    val subTagsTitle: StringSource,
    val tags: List<LorviRenTagTop>,
    val comment: String = "",
    val lorviRenScreenType: LorviRenScreenType,
    val loading: Boolean,
)
