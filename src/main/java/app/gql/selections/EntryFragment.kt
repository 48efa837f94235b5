package app.gql.selections

import app.schema.BooleanSchema
import app.schema.FilterSchema
import app.schema.IntSchema
import app.schema.ShadowKey
import app.schema.StringSchema
import app.schema.ThemeSchema
import app.schema.TrackFiltersCollectionSchema
import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.y_2

/**
 * Fragment for entries - includes basic info + relationships
 */
object EntryFragment {

    /**
     * image and portraitImage each ask only for url. They are separate lists, so either can gain
     * fields without changing the other.
     */
    private val imageUrlSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val portraitImageUrlSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    /**
     * theme here asks only for title. EntryListFragment selects the full ThemeFragment for the
     * same field instead.
     */
    private val titleSelections = listOf(
        q_2.a_2("title", StringSchema.stringType).c()
    )

    /**
     * Each filter item asks for __typename plus EntryTitleSelections under a Filter condition.
     * AudioEntryFragment and EntryListFragment build this same shape.
     */
    private val filterSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Filter", listOf("Filter"))
            .b(EntryTitleSelections.selections)
            .a()
    )

    /**
     * Used by filtersCollection below, which also passes limit 10 and preview.
     */
    private val filtersCollectionSelections = listOf(
        q_2.a_2("items", s_2.b(s_2.a(FilterSchema.filterType)))
            .e(filterSelections)
            .c()
    )

    /**
     * __typename comes first, then an Entry condition naming 27 types that carries SysSelections.
     * Every fragment here repeats this exact list, so a new type name must be added to each copy.
     * Of the two media fields, only theme and filtersCollection pass preview; image and
     * portraitImage do not.
     */
    val selections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Entry",
            listOf("Track", "AudioList", "RoutineEditView", "LightList", "Device", "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel", "Subcategory", "Sound", "SelviRex", "FeaturedAudioList", "AudiolightCombo", "AudiolightComboList", "Color", "Pair", "Defaults", "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList")
        )
            .b(SysSelections.selections)
            .a(),
        q_2.a_2("title", StringSchema.stringType).c(),
        q_2.a_2("hatchId", IntSchema.intType).c(),
        q_2.a_2("tier", StringSchema.stringType).c(),
        q_2.a_2("description", StringSchema.stringType).c(),
        q_2.a_2("duration", IntSchema.intType).c(),
        q_2.a_2("image", ShadowKey.type)
            .e(imageUrlSelections)
            .c(),
        q_2.a_2("portraitImage", ShadowKey.type)
            .e(portraitImageUrlSelections)
            .c(),
        q_2.a_2("hidden", BooleanSchema.booleanType).c(),
        q_2.a_2("theme", ThemeSchema.themeType)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(titleSelections)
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
