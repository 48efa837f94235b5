/*
 * Turns library domain objects into list-row models. A fixed table looks up a category's sleep
 * phase by id. Subscriber info plus a product become an upsell banner whose button label and title
 * depend on customer type and expiration history. Sound metadata becomes an expanded row with a
 * circular image and an optional trailing icon. Each builder takes a click callback and places it
 * on the item it returns.
 */
package app.library

import android.content.Context
import app.home.items.ListItem
import app.membership.buttonLabel
import app.sounds.SoundLibraryCategory
import app.sounds.SoundMetadata
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import com.lornerel.rest.R

// Library category ids mapped to the sleep phase they belong to
private val soundTypesById = mapOf(
    "1Jl20GVzc6YTFiVgiq6Ftl" to SleepPhase.SLEEP,

    "5GfWdW1wF6RVVrPxIabNfc" to SleepPhase.UNWIND,

    "2EfjMoprY9lEtaAAXuSMW4" to SleepPhase.UNWIND,

    "4KuS40mlnrxrSBAiFr586v" to SleepPhase.SLEEP,

    "51gBcOxCHsYaef6fOToQ3U" to SleepPhase.UNWIND,

    "uHP8OObJhlwEerBVP1xuT" to SleepPhase.SLEEP,

    "5TN7yLciEUpWFxuSSHbPH8" to SleepPhase.WAKE,

    "6R8tPuQ98I9hPKKOivnVsI" to SleepPhase.UNWIND,
)

/**
 * Returns null for any category id not in the table above.
 */
internal fun SoundLibraryCategory.toSoundType(): SleepPhase? =
    soundTypesById[id]

internal fun SubscriptionRepository.SubscriberInfo.toUpsellBanner(
    context: Context,
    product: Product,
    onClick: () -> Unit
): ListItem.BannerItem {
    // packages must not be empty, since first() throws NoSuchElementException on an empty list.
    val cta = StringSource.literal(
        buttonLabel(
            subscriberInfo = this,
            context = context,
            source = product,
            updatedProduct = packages.first(),
        )
    )

    // Adult customers get one fixed title. Kid customers get the new-user title when
    // hasNoExpirationDates is true, and the cancelled title otherwise.
    val title = when (product.customerType) {
        CustomerType.ADULT -> StringSource.resource(R.string.adult_upsell_banner)
        CustomerType.KID -> StringSource.resource(
            when {
                hasNoExpirationDates -> R.string.kid_upsell_banner_new_user
                else -> R.string.kid_upsell_banner_cancelled
            }
        )
    }

    // The key is constant, so every banner built here carries the same key.
    return ListItem.BannerItem(
        key = "banner:upsell",
        title = title,
        cta = cta,
        onCtaClick = onClick
    )
}

internal fun SoundMetadata.toDeviceItem(isSelected: Boolean, onClick: () -> Unit): ListItem {
    val title = StringSource.literal(title)
    // The image is always clipped to a circle, whatever its source.
    val image = ImageSource2.fromSource(
        url = this@toDeviceItem.imageUrl,
        clipToCircle = true
    )
    // Only wind-down channels get the trailing stack icon, which has its own content description;
    // other sounds get no end image.
    val endImage = when {
        isWindDownChannel -> ImageSource2.fromResource(
            resource = R.drawable.ic_stack,
            contentDescription = StringSource.resource(R.string.wind_down_channel_icon_content_description)
        )
        else -> null
    }
    // The sound id becomes the row key, and premium and selection flags are copied onto the row.
    return ListItem.ExpandedItem(
        key = id,
        title = title,
        image = image,
        endImage = endImage,
        onClick = onClick,
        isPremium = isPremium,
        isSelected = isSelected
    )
}
