package app.gql.selections

import app.schema.BooleanSchema
import app.schema.FilterSchema
import app.schema.IntSchema
import app.schema.ShadowKey
import app.schema.StringSchema
import app.schema.TrackFiltersCollectionSchema
import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.y_2

/**
 * Audio Entry Fragment - full track fields
 */
object AudioEntryFragment {

    /**
     * image, thumbnailImage and mp3File each ask only for url. Each of them is passed preview
     * below.
     */
    private val imageSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val thumbnailImageSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val mp3FileSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    /**
     * Same filter item shape as EntryFragment: __typename plus EntryTitleSelections under a Filter
     * condition.
     */
    private val filterSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Filter", listOf("Filter"))
            .b(EntryTitleSelections.selections)
            .a()
    )

    /**
     * Used by filtersCollection, which passes limit 10 and preview. It is typed with
     * TrackFiltersCollectionSchema, not FiltersCollectionSchema.
     */
    private val filtersCollectionSelections = listOf(
        q_2.a_2("items", s_2.b(s_2.a(FilterSchema.filterType)))
            .e(filterSelections)
            .c()
    )

    /**
     * Used for Track inside ContentFragment.content. Beyond the EntryListFragment fields it adds
     * tier, narrator, author, duration, audioType, subcontentType and mp3File. It omits
     * portraitImage, wavFile, theme and editPhaseTypeCollection.
     */
    val selections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Entry",
            listOf("Track", "AudioList", "RoutineEditView", "LightList", "Device", "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel", "Subcategory", "Sound", "SelviRex", "FeaturedAudioList", "AudiolightCombo", "AudiolightComboList", "Color", "Pair", "Defaults", "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList")
        )
            .b(SysSelections.selections)
            .a(),
        q_2.a_2("hatchId", IntSchema.intType).c(),
        q_2.a_2("title", StringSchema.stringType).c(),
        q_2.a_2("description", StringSchema.stringType).c(),
        q_2.a_2("hidden", BooleanSchema.booleanType).c(),
        q_2.a_2("newItem", BooleanSchema.booleanType).c(),
        q_2.a_2("tier", StringSchema.stringType).c(),
        q_2.a_2("narrator", StringSchema.stringType).c(),
        q_2.a_2("author", StringSchema.stringType).c(),
        q_2.a_2("duration", IntSchema.intType).c(),
        q_2.a_2("audioType", StringSchema.stringType).c(),
        q_2.a_2("subcontentType", StringSchema.stringType).c(),
        q_2.a_2("image", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(imageSelections)
            .c(),
        q_2.a_2("thumbnailImage", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(thumbnailImageSelections)
            .c(),
        q_2.a_2("mp3File", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(mp3FileSelections)
            .c(),
        // Filters - query inline
        q_2.a_2("filtersCollection", TrackFiltersCollectionSchema.trackFiltersCollectionType)
            .b(listOf(
                o_2.a_2("limit", 10).a(),
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(filtersCollectionSelections)
            .c()
    )
}
