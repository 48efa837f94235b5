package app.gql.selections

import app.schema.BooleanSchema
import app.schema.EditPhaseTypeCollectionSchema
import app.schema.EditPhaseTypeItemSchema
import app.schema.FilterSchema
import app.schema.FiltersCollectionSchema
import app.schema.IntSchema
import app.schema.ShadowKey
import app.schema.StringSchema
import app.schema.ThemeSchema
import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.y_2

/**
 * Entry list fragment
 */
object EntryListFragment {

    /**
     * These four url-only lists back image, portraitImage, thumbnailImage and wavFile below. They
     * stay separate so each asset can change alone.
     */
    private val urlSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val portraitImageSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val thumbnailImageSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val wavFileSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    private val devCodeSelections = listOf(
        q_2.a_2("devCode", StringSchema.stringType).c()
    )

    /**
     * editPhaseTypeCollection items expose only devCode. The collection itself passes limit 10 and
     * preview.
     */
    private val itemsSelections = listOf(
        q_2.a_2("items", s_2.b(s_2.a(EditPhaseTypeItemSchema.type)))
            .e(devCodeSelections)
            .c()
    )

    /**
     * theme pulls the full ThemeFragment under a Theme condition. EntryFragment asks for title
     * alone on this field.
     */
    private val themeSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Theme", listOf("Theme"))
            .b(ThemeFragment.selections)
            .a()
    )

    private val filterSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Filter", listOf("Filter"))
            .b(EntryTitleSelections.selections)
            .a()
    )

    /**
     * filtersCollection here is typed with FiltersCollectionSchema.type. EntryFragment and
     * AudioEntryFragment use TrackFiltersCollectionSchema for the same field name, so the two are
     * not interchangeable.
     */
    private val filtersCollectionSelections = listOf(
        q_2.a_2("items", s_2.b(s_2.a(FilterSchema.filterType)))
            .e(filterSelections)
            .c()
    )

    /**
     * image, thumbnailImage, wavFile, editPhaseTypeCollection, theme and filtersCollection all
     * pass preview; portraitImage does not. Both collections also pass limit 10. Also nested as
     * the Sound branch of ContentFragment.content.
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
        q_2.a_2("image", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(urlSelections)
            .c(),
        q_2.a_2("portraitImage", ShadowKey.type)
            .e(portraitImageSelections)
            .c(),
        q_2.a_2("thumbnailImage", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(thumbnailImageSelections)
            .c(),
        q_2.a_2("wavFile", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(wavFileSelections)
            .c(),
        q_2.a_2("editPhaseTypeCollection", EditPhaseTypeCollectionSchema.type)
            .b(listOf(
                o_2.a_2("limit", 10).a(),
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(itemsSelections)
            .c(),
        q_2.a_2("theme", ThemeSchema.themeType)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(themeSelections)
            .c(),
        // Filters - query inline
        q_2.a_2("filtersCollection", FiltersCollectionSchema.type)
            .b(listOf(
                o_2.a_2("limit", 10).a(),
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(filtersCollectionSelections)
            .c()
    )
}
