package app.onboarding.model

import app.feedback.LorviRenTagBottom
import app.feedback.LorviRenTagTop
import app.model.lorviren.LorviRenTagData

/**
 * A null subTags maps to an empty selections list, never to null.
 */
fun LorviRenTagData.toOnboardingModel(): LorviRenTagTop {
    return LorviRenTagTop(
        label = this.tag,
        selections = this.subTags?.map {
            LorviRenTagBottom(label = it)
        } ?: listOf(),
    )
}
