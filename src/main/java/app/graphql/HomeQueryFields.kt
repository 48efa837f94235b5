package app.graphql

import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.w_2
import graphql.scalars.y_2
import app.schema.BooleanSchema
import app.schema.ChannelCollectionSchema
import app.schema.ChannelSchema
import schema.ColorCollectionSchema
import schema.ColorSchema
import app.schema.FeaturedContent
import schema.IconSchema
import schema.SoundCollectionSchema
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
     * __typename comes back with each sound so the response can be matched to its type. The
     * sound's own fields come from FilterEntrySelections.
     */
    private val soundFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Sound", listOf("Sound")).b(FilterEntrySelections.selections).a(),
    )

    private val soundItems = listOf(
        q_2.a_2("items", s_2.b(s_2.a(FeaturedContent.featuredContentType)))
            .e(soundFragment)
            .c(),
    )

    private val trackFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Track", listOf("Track")).b(EntryFragment.selections).a(),
    )

    private val trackItems = listOf(
        q_2.a_2("items", s_2.b(s_2.a(TrackSchema.trackType)))
            .e(trackFragment)
            .c(),
    )

    private val channelFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Channel", listOf("Channel")).b(ThemeEntrySelections.selections).a(),
    )

    private val channelItems = listOf(
        q_2.a_2("items", s_2.b(s_2.a(ChannelSchema.channelType)))
            .e(channelFragment)
            .c(),
    )

    private val colorFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Color", listOf("Color")).b(ColorEntrySelections.selections).a(),
    )

    private val colorItems = listOf(
        q_2.a_2("items", s_2.b(s_2.a(ColorSchema.colorType)))
            .e(colorFragment)
            .c(),
    )

    /**
     * The icon is read only for its url.
     */
    private val urlFields = listOf(
        q_2.a_2("url", StringSchema.stringType).c(),
    )

    /**
     * Selection for selection the same as channelFragment. A change meant for both must be made in
     * both.
     */
    private val channelWithTagline = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Channel", listOf("Channel")).b(ThemeEntrySelections.selections).a(),
    )

    private val channelsItems = listOf(
        q_2.a_2("items", s_2.b(s_2.a(ChannelSchema.channelType)))
            .e(channelWithTagline)
            .c(),
    )

    /**
     * Same as trackFragment. EntryFragment supplies the track fields in both.
     */
    private val trackWithPreview = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Track", listOf("Track")).b(EntryFragment.selections).a(),
    )

    private val trackItemsPreview = listOf(
        q_2.a_2("items", s_2.b(s_2.a(TrackSchema.trackType)))
            .e(trackWithPreview)
            .c(),
    )

    /**
     * The Entry type list repeats OnboardingQueryFields.entryFragment word for word, so edit both
     * together. Only sys fields are read through it. Icon, name, description, beta and the two
     * nested collections are selected below it.
     */
    private val entryFields = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Entry", listOf(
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
        )).b(SysSelections.selections).a(),
        q_2.a_2("icon", IconSchema.iconType).e(urlFields).c(),
        q_2.a_2("name", StringSchema.stringType).c(),
        q_2.a_2("description", StringSchema.stringType).c(),
        q_2.a_2("beta", BooleanSchema.booleanType).c(),
        q_2.a_2("channelsCollection", SubcategoryChannelsCollectionSchema.subcategoryChannelsCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("contentLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
            ))
            .e(channelsItems)
            .c(),
        q_2.a_2("tracksCollection", SubcategoryTracksCollectionSchema.subcategoryTracksCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("contentLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
            ))
            .e(trackItemsPreview)
            .c(),
    )

    /**
     * The number of subcategories is capped by categoryLimit. Each subcategory's channels and
     * tracks are capped by contentLimit. With categoryLimit 3 and contentLimit 10, a response
     * holds at most 3 subcategories, each with up to 10 channels and 10 tracks, so up to 60 nested
     * items.
     */
    private val subcategoryItems = listOf(
        q_2.a_2("items", s_2.b(s_2.a(SubcategorySchema.subcategoryType)))
            .e(entryFields)
            .c(),
    )

    /**
     * Each collection is filtered to its own id list: soundIds, trackIds, channelIds, colorIds or
     * subcategoryIds. Each is capped by contentLimit, except subcategories, which use
     * categoryLimit. With contentLimit 10, passing 25 trackIds still returns at most 10 tracks.
     * One preview variable drives every collection, including the nested ones.
     */
    val homeFields: List<w_2> = listOf(
        q_2.a_2("soundCollection", SoundCollectionSchema.soundCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("contentLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
                o_2.a_2("where", mapOf("sys" to mapOf("id_in" to y_2("soundIds")))).a(),
            ))
            .e(soundItems)
            .c(),
        q_2.a_2("trackCollection", TrackCollectionSchema.trackCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("contentLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
                o_2.a_2("where", mapOf("sys" to mapOf("id_in" to y_2("trackIds")))).a(),
            ))
            .e(trackItems)
            .c(),
        q_2.a_2("channelCollection", ChannelCollectionSchema.channelCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("contentLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
                o_2.a_2("where", mapOf("sys" to mapOf("id_in" to y_2("channelIds")))).a(),
            ))
            .e(channelItems)
            .c(),
        q_2.a_2("colorCollection", ColorCollectionSchema.colorCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("contentLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
                o_2.a_2("where", mapOf("sys" to mapOf("id_in" to y_2("colorIds")))).a(),
            ))
            .e(colorItems)
            .c(),
        q_2.a_2("subcategoryCollection", SubcategoryCollectionSchema.subcategoryCollectionType)
            .b(listOf(
                o_2.a_2("limit", y_2("categoryLimit")).a(),
                o_2.a_2("preview", y_2("preview")).a(),
                o_2.a_2("where", mapOf("sys" to mapOf("id_in" to y_2("subcategoryIds")))).a(),
            ))
            .e(subcategoryItems)
            .c(),
    )
}
