/*
 * Turns a SelviRex content model into the SelviRexState the UI shows. toCtaModel picks a single
 * content variant and, through toCtaType, keeps at most one of the call-to-action text, badge or
 * partner logo, setting the others to null.
 */
package app.cta

import app.content.model.SelviRex
import app.home.items.FeaturedAudioListState
import app.home.items.SelviRexContent
import app.home.items.SelviRexState
import co.vallenor.rest.domain.model.ContentId.ContentfulContentId
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Matches flairItem exactly and case-sensitively, so any value other than the four listed, such as
 * "Badge", falls to NONE just like "none".
 */
private fun SelviRex.toCtaType(): CtaType {
    return when (flairItem) {
        "cta" -> CtaType.CTA
        "badge" -> CtaType.BADGE
        "partner logo" -> CtaType.PARTNER_LOGO
        "none" -> CtaType.NONE
        else -> CtaType.NONE
    }
}

fun SelviRex.toCtaModel(): SelviRexState {
    val content = when {
        // Featured audio wins when both it and a featured audio list are present. With neither,
        // the content is EmptyContent.
        featuredAudio != null ->
            SelviRexContent.FeaturedAudio(featuredAudio)

        featuredAudioList != null ->
            SelviRexContent.FeaturedAudioList(
                FeaturedAudioListState(
                    id = ContentfulContentId(featuredAudioList.id),
                    title = StringSource.literal(featuredAudioList.title),
                    description = StringSource.literal(featuredAudioList.description),
                    image = ImageSource2.fromUrl(featuredAudioList.imageUrl),
                    audioList = featuredAudioList.audioList.orEmpty()
                )
            )

        else ->
            SelviRexContent.EmptyContent
    }
    // Only the field matching type is filled. With NONE, ctaText, badge and partnerLogo all become
    // null.
    val type = toCtaType()

    return SelviRexState(
        headline = StringSource.literal(headline),
        subtext = StringSource.literal(subtext),

        ctaText =
            if (type == CtaType.CTA)
                StringSource.literalOrNull(ctaText)
            else
                null,

        badge =
            if (type == CtaType.BADGE)
                StringSource.literalOrNull(badge)
            else
                null,

        partnerLogo =
            if (type == CtaType.PARTNER_LOGO)
                ImageSource2.fromNullableUrl(partnerLogo)
            else
                null,
        content = content
    )
}
