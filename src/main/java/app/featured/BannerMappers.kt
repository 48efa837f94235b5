/*
 * Converts GraphQL query results into the app's banner model (SelviRex) and its featured content
 * (ContentSummary or SoundMetadata). Each query type has its own mapper: the by-id query uses the
 * plain functions, and the category query uses the FromNode/FromItem twins. The banner mappers
 * call the featured-list and featured-audio mappers on the same node. Required text fields throw
 * IllegalArgumentException when null, while optional ones pass through as null or become empty.
 * Null entries in an audio item collection are dropped, so the mapped list can be shorter than the
 * response.
 */
package app.featured

import app.sounds.SoundMetadata
import app.content.model.ContentSummary
import app.content.model.SelviRex
import app.mapping.toBaseItem
import app.mapping.toSimpleItem
import app.mapping.toSubcategoryItem
import app.query.CategorySelviRexQuery
import app.query.SelviRexByIdQuery
import app.query.GetFeaturedAudioListQuery
import app.query.contentfulId

/**
 * Only a featured audio list produces a result. Any missing id, title, description, image url or
 * item collection throws. For example, items [a, null, b] become a two-element audioList, and a
 * missing beta flag reads as false.
 */
fun SelviRexByIdQuery.SelviRex.toFeaturedAudioList(): ContentSummary? {
    // run is inline, so the return inside it exits this function rather than only the block.
    selviRexFields.featuredContent?.onFeaturedAudioList?.run {
        return ContentSummary(
            id = entryFields.sys.id ?: throw IllegalArgumentException("Required value was null."),
            title = title ?: throw IllegalArgumentException("Required value was null."),
            description = description
                ?: throw IllegalArgumentException("Required value was null."),
            imageUrl = image?.url
                ?: throw IllegalArgumentException("Required value was null."),
            audioList = audioList?.audioListFields?.audioItemsCollection?.items?.mapNotNull { it?.toBaseItem() }
                ?: throw IllegalArgumentException("Required value was null."),
            isBetaContent = audioList?.beta ?: false
        )
    }
    // Reached only when featuredContent or its onFeaturedAudioList is null, so other featured
    // kinds map to null.
    return null
}

/**
 * Same rules as toFeaturedAudioList, applied to the category query's banner type.
 */
fun CategorySelviRexQuery.SelviRex.toFeaturedAudioListFromNode(): ContentSummary? {
    // Unlike the by-id version, a missing id is read from entryFields.sys.id on the category
    // query's own generated type.
    selviRexFields.featuredContent?.onFeaturedAudioList?.run {
        return ContentSummary(
            id = entryFields.sys.id
                ?: throw IllegalArgumentException("Required value was null."),
            title = title
                ?: throw IllegalArgumentException("Required value was null."),
            description = description
                ?: throw IllegalArgumentException("Required value was null."),
            imageUrl = image?.url
                ?: throw IllegalArgumentException("Required value was null."),
            audioList = audioList?.audioListFields?.audioItemsCollection?.items?.mapNotNull { it?.toBaseItem() }
                ?: throw IllegalArgumentException("Required value was null."),
            isBetaContent = audioList?.beta ?: false
        )
    }
    return null
}

// Uses the featured sound if present, otherwise the featured channel.
fun SelviRexByIdQuery.SelviRex.toFeaturedAudio(): SoundMetadata? {
    // The elvis also falls through to the channel when a sound is present but toSimpleItem returns
    // null.
    return selviRexFields.featuredContent?.onSound?.librarySoundFields?.toSimpleItem()
        ?: selviRexFields.featuredContent?.onChannel?.libraryChannelFields?.toSubcategoryItem()
}


// Uses the featured sound if present, otherwise the featured channel.
fun CategorySelviRexQuery.SelviRex.toFeaturedAudioFromNode(): SoundMetadata? {
    return selviRexFields.featuredContent?.onSound?.librarySoundFields?.toSimpleItem()
        ?: selviRexFields.featuredContent?.onChannel?.libraryChannelFields?.toSubcategoryItem()
}


/**
 * Unlike the banner mappers, a missing item collection yields a null audioList instead of
 * throwing. isBetaContent is always false, and the body either returns a ContentSummary or throws,
 * never null.
 */
fun GetFeaturedAudioListQuery.FeaturedAudioList.toAudioFromItem(): ContentSummary? {
    return ContentSummary(
        id = entryFields.contentfulId
            ?: throw IllegalArgumentException("Required value was null."),
        title = title
            ?: throw IllegalArgumentException("Required value was null."),
        description = description
            ?: throw IllegalArgumentException("Required value was null."),
        imageUrl = image?.url
            ?: throw IllegalArgumentException("Required value was null."),
        audioList = audioList?.audioListFields?.audioItemsCollection?.items?.mapNotNull {
            it?.toBaseItem()
        },
        isBetaContent = false
    )
}


/**
 * Returns null when the response has no selviRex. Headline and cta are required and throw if
 * missing, while logo, subtext, flair and badge may be null. The featured audio list and audio are
 * each null unless the featured content is of the matching kind.
 */
fun SelviRexByIdQuery.Data.toBannerModel(): SelviRex? {
    // Inside run, this is the selviRex node, which is why the featured mappers are called on it.
    // The headline check runs before the cta check, so a response missing both reports the
    // headline first. orEmpty turns a null subtext or flairItem into an empty value.
    return selviRex?.run {
        SelviRex(
            headline = selviRexFields.headline
                ?: throw IllegalArgumentException("Required value was null."),
            subtext = selviRexFields.subtext.orEmpty(),
            partnerLogo = selviRexFields.partnerLogo?.url,
            ctaText = selviRexFields.cta
                ?: throw IllegalArgumentException("Required value was null."),
            badge = selviRexFields.badge,
            flairItem = selviRexFields.flairItem.orEmpty(),
            featuredAudioList = this.toFeaturedAudioList(),
            featuredAudio = toFeaturedAudio()
        )
    }
}

/**
 * Null is returned if either category or its selviRex is missing. Otherwise the same field rules
 * as toBannerModel apply, using the FromNode mappers.
 */
fun CategorySelviRexQuery.Data.toBannerModelFromItem(): SelviRex? {
    return category?.selviRex?.run {
        SelviRex(
            headline = selviRexFields.headline
                ?: throw IllegalArgumentException("Required value was null."),
            subtext = selviRexFields.subtext.orEmpty(),
            partnerLogo = selviRexFields.partnerLogo?.url,
            ctaText = selviRexFields.cta
                ?: throw IllegalArgumentException("Required value was null."),
            badge = selviRexFields.badge,
            flairItem = selviRexFields.flairItem.orEmpty(),
            featuredAudioList = this.toFeaturedAudioListFromNode(),
            featuredAudio = toFeaturedAudioFromNode()
        )
    }
}
