/*
 * Builds the home content query's selections from five root collection fields. Four fetch sounds,
 * tracks, channels and colors by id lists, and one fetches subcategories by id. Each subcategory
 * brings its icon, texts, beta flag and nested channels and tracks. Every list reaches its type
 * through an items field and a __typename-plus-fragment pair. Values are built from inner to outer
 * and read by later vals during object initialization, so each val must stay above every val that
 * uses it.
 */
package app.graphql

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.BooleanSchema
import app.schema.ChannelCollectionSchema
import app.schema.ChannelSchema
import app.schema.ColorCollectionSchema
import app.schema.ColorSchema
import app.schema.SoundSchema
import app.schema.ImageSchema
import app.schema.SoundCollectionSchema
import app.schema.StringSchema
import app.schema.SubcategoryChannelsCollectionSchema
import app.schema.SubcategoryCollectionSchema
import app.schema.SubcategorySchema
import app.schema.SubcategoryTracksCollectionSchema
import app.schema.TrackCollectionSchema
import app.schema.TrackSchema
import app.gql.selections.ColorEntrySelections
import app.gql.selections.EntryFragment
import app.gql.selections.FilterEntrySelections
import app.gql.selections.SysSelections
import app.gql.selections.ThemeEntrySelections

/**
 * Selections of the home content query: sounds, tracks, channels and colors by id,
 * plus subcategories with their channels and tracks.
 */
object HomeQueryFields {

    /**
     * Sounds take their fields from FilterEntrySelections, matched on __typename against the Sound
     * possible type.
     */
    private val soundFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Sound", listOf("Sound")).selections(FilterEntrySelections.selections).build(),
    )

    /**
     * Each root items list is declared [Type]!, a non-null list whose elements may be null.
     */
    private val soundItems = listOf(
        CompiledField.Builder("items", SoundSchema.soundType.list().notNull())
            .selections(soundFragment)
            .build(),
    )

    /**
     * Root tracks use EntryFragment. The subcategory tracks further down use the same selections
     * through trackWithPreview.
     */
    private val trackFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Track", listOf("Track")).selections(EntryFragment.selections).build(),
    )

    private val trackItems = listOf(
        CompiledField.Builder("items", TrackSchema.trackType.list().notNull())
            .selections(trackFragment)
            .build(),
    )

    /**
     * Root channels use ThemeEntrySelections, the same set that channelWithTagline uses under
     * subcategories.
     */
    private val channelFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel")).selections(ThemeEntrySelections.selections).build(),
    )

    private val channelItems = listOf(
        CompiledField.Builder("items", ChannelSchema.channelType.list().notNull())
            .selections(channelFragment)
            .build(),
    )

    private val colorFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Color", listOf("Color")).selections(ColorEntrySelections.selections).build(),
    )

    private val colorItems = listOf(
        CompiledField.Builder("items", ColorSchema.colorType.list().notNull())
            .selections(colorFragment)
            .build(),
    )

    /**
     * icon is an image object, so it needs a sub-selection; only its nullable url string is read.
     */
    private val urlFields = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build(),
    )

    /**
     * Same shape as channelFragment but a separate list, so editing one leaves the other
     * unchanged. This one is used under each subcategory's channelsCollection.
     */
    private val channelWithTagline = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel")).selections(ThemeEntrySelections.selections).build(),
    )

    /**
     * channelsItems, with an s, is the subcategory list, while channelItems above serves the root
     * channelCollection.
     */
    private val channelsItems = listOf(
        CompiledField.Builder("items", ChannelSchema.channelType.list().notNull())
            .selections(channelWithTagline)
            .build(),
    )

    /**
     * Same shape as trackFragment but kept as its own list. It feeds the tracksCollection inside
     * each subcategory.
     */
    private val trackWithPreview = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Track", listOf("Track")).selections(EntryFragment.selections).build(),
    )

    private val trackItemsPreview = listOf(
        CompiledField.Builder("items", TrackSchema.trackType.list().notNull())
            .selections(trackWithPreview)
            .build(),
    )

    /**
     * Holds the fields read for each subcategory item. The Entry fragment lists every type it may
     * match, Subcategory among them, so its sys selections apply to these items; a type missing
     * from the list would not get them. The nested channels and tracks collections take
     * contentLimit and preview but no where filter, so each subcategory returns its own lists up
     * to that cap.
     */
    private val entryFields = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track",
            "AudioList",
            "RoutineEditView",
            "LightList",
            "Device",
            "AppView",
            "Category",
            "FeaturedView",
            "FeaturedChannels",
            "Channel",
            "Subcategory",
            "Sound",
            "SelviRex",
            "FeaturedAudioList",
            "AudiolightCombo",
            "AudiolightComboList",
            "Color",
            "Pair",
            "Defaults",
            "OnboardingView",
            "ColorSeriesItem",
            "Filter",
            "EditPhaseType",
            "Theme",
            "SocialMediaHandle",
            "LorviRenTag",
            "LorviRenTagList",
        )).selections(SysSelections.selections).build(),
        CompiledField.Builder("icon", ImageSchema.imageType).selections(urlFields).build(),
        CompiledField.Builder("name", StringSchema.stringType).build(),
        CompiledField.Builder("description", StringSchema.stringType).build(),
        CompiledField.Builder("beta", BooleanSchema.booleanType).build(),
        CompiledField.Builder("channelsCollection", SubcategoryChannelsCollectionSchema.subcategoryChannelsCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
            ))
            .selections(channelsItems)
            .build(),
        CompiledField.Builder("tracksCollection", SubcategoryTracksCollectionSchema.subcategoryTracksCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
            ))
            .selections(trackItemsPreview)
            .build(),
    )

    /**
     * Items reuse entryFields, which already holds the __typename field and the Entry fragment.
     */
    private val subcategoryItems = listOf(
        CompiledField.Builder("items", SubcategorySchema.subcategoryType.list().notNull())
            .selections(entryFields)
            .build(),
    )

    /**
     * The first four fields share contentLimit and filter on sys.id_in with their own id variable:
     * soundIds, trackIds, channelIds or colorIds. Subcategories use categoryLimit and
     * subcategoryIds instead. Limits multiply through nesting. With categoryLimit 3 and
     * contentLimit 10, up to 3 subcategories come back, each with up to 10 channels and 10 tracks,
     * giving up to 60 nested items besides up to 10 of each root type.
     */
    val homeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("soundCollection", SoundCollectionSchema.soundCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                CompiledArgument.Builder("where", mapOf("sys" to mapOf("id_in" to CompiledVariable("soundIds")))).build(),
            ))
            .selections(soundItems)
            .build(),
        CompiledField.Builder("trackCollection", TrackCollectionSchema.trackCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                CompiledArgument.Builder("where", mapOf("sys" to mapOf("id_in" to CompiledVariable("trackIds")))).build(),
            ))
            .selections(trackItems)
            .build(),
        CompiledField.Builder("channelCollection", ChannelCollectionSchema.channelCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                CompiledArgument.Builder("where", mapOf("sys" to mapOf("id_in" to CompiledVariable("channelIds")))).build(),
            ))
            .selections(channelItems)
            .build(),
        CompiledField.Builder("colorCollection", ColorCollectionSchema.colorCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                CompiledArgument.Builder("where", mapOf("sys" to mapOf("id_in" to CompiledVariable("colorIds")))).build(),
            ))
            .selections(colorItems)
            .build(),
        CompiledField.Builder("subcategoryCollection", SubcategoryCollectionSchema.subcategoryCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("categoryLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                CompiledArgument.Builder("where", mapOf("sys" to mapOf("id_in" to CompiledVariable("subcategoryIds")))).build(),
            ))
            .selections(subcategoryItems)
            .build(),
    )
}
