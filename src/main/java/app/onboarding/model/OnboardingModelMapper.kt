package app.onboarding.model

import app.feedback.LorviRenTagBottom
import app.feedback.LorviRenTagTop
import app.model.lorviren.LorviRenTagData

/**
 * A null subTags maps to an empty subTags list, never to null.
 */
fun LorviRenTagData.toOnboardingModel(): LorviRenTagTop {
    return LorviRenTagTop(
        id = this.tag,
        subTags = this.subTags?.map {
            LorviRenTagBottom(id = it)
        } ?: listOf(),
    )
}
