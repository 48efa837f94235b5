/*
 * Selects an entry in full detail: the shared Entry fields, flags and scalar metadata, several
 * image-like fields that each read only a url, a theme, a recommended color and five nested
 * collections. Most nested parts are small private lists declared above `selections`. The
 * polymorphic ones read __typename and delegate to AudioEntryFragment, ThemeFragment,
 * EntryTitleSelections or the complete SeriesDetailSelections tree. Reading
 * SeriesDetailSelections.selections while this object initializes makes Kotlin initialize that
 * object on first access.
 */
package app.gql.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.AdditionalPhotosCollectionSchema
import app.schema.BooleanSchema
import app.schema.ChannelEditPhaseTypeCollectionSchema
import app.schema.ChannelFiltersCollectionSchema
import app.schema.ChannelSocialMediaHandlesCollectionSchema
import app.schema.ColorSchema
import app.schema.EditPhaseTypeSchema
import app.schema.FilterSchema
import app.schema.ImageSchema
import app.schema.IntSchema
import app.schema.LinkSchema
import app.schema.StringSchema
import app.schema.ThemeSchema
import app.schema.TrackEntryCollectionSchema
import app.schema.TrackSchema

/**
 * Detailed selections of an entry together with its related images, tracks, theme,
 * filters, photos and social media handles.
 */
object TrackDetailSelections {
    /**
     * Url-only selection for the first `image` field.
     */
    private val imageAsImage: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Url-only selection for the second `image` field; same content as imageAsImage but a separate
     * list.
     */
    private val secondImage: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Url-only selection for portraitImage.
     */
    private val portraitImage: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Url-only selection for thumbnailImage, which, unlike the portrait image, is requested with
     * the preview argument.
     */
    private val thumbnailImage: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Under recommendedColor, a "Color" typename pulls in the full SeriesDetailSelections tree,
     * including its up to 50 series items and 10 filters. One detailed entry can therefore carry a
     * whole color detail inside it. Any other typename yields only __typename.
     */
    private val recommendedColorEntryFragment: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Color", listOf("Color"))
            .selections(SeriesDetailSelections.selections)
            .build()
    )

    /**
     * Per-track selection inside tracksCollection: AudioEntryFragment fields apply only when
     * __typename is "Track".
     */
    private val trackFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Track", listOf("Track"))
            .selections(AudioEntryFragment.selections)
            .build()
    )

    /**
     * Tracks collection `items`: a non-null array of nullable track elements, each read through
     * trackFields.
     */
    private val tracksCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", TrackSchema.trackType.list().notNull())
            .selections(trackFields)
            .build()
    )

    /**
     * Url-only selection for trailerMp3.
     */
    private val trailerMp3: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Each edit phase type contributes only devCode. With no __typename or fragment, the same
     * field is read whatever the item's concrete type.
     */
    private val editPhaseTypeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("devCode", StringSchema.stringType).build()
    )

    /**
     * Edit phase type collection `items`, each element read through editPhaseTypeFields.
     */
    private val editPhaseTypeCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", EditPhaseTypeSchema.editPhaseTypeType.list().notNull())
            .selections(editPhaseTypeFields)
            .build()
    )

    /**
     * Theme selection: ThemeFragment fields apply only when the theme's __typename is "Theme".
     */
    private val themeFragment: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Theme", listOf("Theme"))
            .selections(ThemeFragment.selections)
            .build()
    )

    /**
     * Per-filter selection: EntryTitleSelections applies when __typename is "Filter"; it is kept
     * separate from the identical lists in the other selection objects.
     */
    private val filterFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build()
    )

    /**
     * Filters collection `items`, each element read through filterFields.
     */
    private val filtersCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", FilterSchema.filterType.list().notNull())
            .selections(filterFields)
            .build()
    )

    /**
     * Each additional photo contributes only its url.
     */
    private val additionalPhotoFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Additional photos collection `items`, typed as an array of images.
     */
    private val additionalPhotosCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", ImageSchema.imageType.list().notNull())
            .selections(additionalPhotoFields)
            .build()
    )

    /**
     * The handle's icon contributes only its url.
     */
    private val iconFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Per social media handle: its title and url as strings plus a nested icon image; no
     * __typename is selected at this level.
     */
    private val iconFragment: List<CompiledSelection> = listOf(
        CompiledField.Builder("title", StringSchema.stringType).build(),
        CompiledField.Builder("url", StringSchema.stringType).build(),
        CompiledField.Builder("icon", ImageSchema.imageType)
            .selections(iconFields)
            .build()
    )

    /**
     * Social media handles collection `items`, an array of link objects, each read through
     * iconFragment.
     */
    private val socialMediaHandlesCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", LinkSchema.linkType.list().notNull())
            .selections(iconFragment)
            .build()
    )

    /**
     * Public detail tree. All limits are fixed except on tracksCollection, which takes
     * contentLimit: at most 10 edit phase types, 10 filters, 5 additional photos and 3 social
     * media handles. The preview variable goes to thumbnailImage, recommendedColor,
     * tracksCollection, trailerMp3, editPhaseTypeCollection, theme and filtersCollection. image,
     * portraitImage, additionalPhotosCollection and socialMediaHandlesCollection take no preview
     * argument. Since the normalized cache keys fields by name and arguments, raising the photo
     * limit from 5 to 6, for example, stores that collection under a different key.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build(),
        CompiledField.Builder("hatchId", IntSchema.intType).build(),
        CompiledField.Builder("title", StringSchema.stringType).build(),
        CompiledField.Builder("description", StringSchema.stringType).build(),
        CompiledField.Builder("recommendedDuration", IntSchema.intType).build(),
        CompiledField.Builder("hidden", BooleanSchema.booleanType).build(),
        CompiledField.Builder("beta", BooleanSchema.booleanType).build(),
        CompiledField.Builder("newItem", BooleanSchema.booleanType).build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(imageAsImage)
            .build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(secondImage)
            .build(),
        CompiledField.Builder("portraitImage", ImageSchema.imageType)
            .selections(portraitImage)
            .build(),
        CompiledField.Builder("thumbnailImage", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(thumbnailImage)
            .build(),
        CompiledField.Builder("recommendedColor", ColorSchema.colorType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(recommendedColorEntryFragment)
            .build(),
        CompiledField.Builder("tier", StringSchema.stringType).build(),
        CompiledField.Builder("narrator", StringSchema.stringType).build(),
        CompiledField.Builder("maxDuration", IntSchema.intType).build(),
        CompiledField.Builder("audioType", StringSchema.stringType).build(),
        CompiledField.Builder("subcontentType", StringSchema.stringType).build(),
        CompiledField.Builder("channelType", StringSchema.stringType).build(),
        CompiledField.Builder("tracksCollection", TrackEntryCollectionSchema.trackEntryCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(tracksCollection)
            .build(),
        CompiledField.Builder("trailerMp3", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(trailerMp3)
            .build(),
        CompiledField.Builder("editPhaseTypeCollection", ChannelEditPhaseTypeCollectionSchema.channelEditPhaseTypeCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(editPhaseTypeCollection)
            .build(),
        CompiledField.Builder("theme", ThemeSchema.themeType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(themeFragment)
            .build(),
        CompiledField.Builder("filtersCollection", ChannelFiltersCollectionSchema.channelFiltersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(filtersCollection)
            .build(),
        CompiledField.Builder("about", StringSchema.stringType).build(),
        CompiledField.Builder("additionalPhotosCollection", AdditionalPhotosCollectionSchema.additionalPhotosCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 5).build()
            ))
            .selections(additionalPhotosCollection)
            .build(),
        CompiledField.Builder("socialMediaHandlesCollection", ChannelSocialMediaHandlesCollectionSchema.channelSocialMediaHandlesCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 3).build()
            ))
            .selections(socialMediaHandlesCollection)
            .build()
    )
}
