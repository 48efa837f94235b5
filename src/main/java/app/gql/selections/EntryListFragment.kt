/*
 * Defines the entry selection used for list items and for the Sound branch of ContentFragment.
 * Beyond the shared Entry fragment and basic scalars, it requests four image-typed objects, the
 * devCode of up to 10 edit phase types, a theme expanded through ThemeFragment, and up to 10
 * filters. The private lists are leaf or intermediate sub-selections read while the public list is
 * built, so they must stay above it. Every field that takes arguments binds the preview variable,
 * which the enclosing operation must declare.
 */
package app.gql.selections

import app.schema.BooleanSchema
import app.schema.EditPhaseTypeCollectionSchema
import app.schema.EditPhaseTypeSchema
import app.schema.FilterSchema
import app.schema.FiltersCollectionSchema
import app.schema.IntSchema
import app.schema.ImageSchema
import app.schema.StringSchema
import app.schema.ThemeSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Entry list fragment
 */
object EntryListFragment {

    /**
     * url under image.
     */
    private val urlSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * url under portraitImage, the only image-typed field here requested without a preview
     * argument.
     */
    private val portraitImageSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * url under thumbnailImage.
     */
    private val thumbnailImageSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * url under wavFile, which is typed with the image schema type.
     */
    private val wavFileSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Leaf selection of devCode for each edit phase type.
     */
    private val devCodeSelections = listOf(
        CompiledField.Builder("devCode", StringSchema.stringType).build()
    )

    /**
     * Wraps devCodeSelections under items, a non-null list with nullable elements. With limit 10
     * on the parent, an entry with 15 edit phase types asks for at most 10 devCode values.
     */
    private val itemsSelections = listOf(
        CompiledField.Builder("items", EditPhaseTypeSchema.editPhaseTypeType.list().notNull())
            .selections(devCodeSelections)
            .build()
    )

    /**
     * Fragment conditioned on the single type Theme, so ThemeFragment's fields apply only when the
     * theme's typename is Theme. Those fields include its own preview-bound thumbnailImage.
     * __typename is requested beside the fragment so the response can be matched to it.
     */
    private val themeSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Theme", listOf("Theme"))
            .selections(ThemeFragment.selections)
            .build()
    )

    /**
     * Filter-conditioned branch applying EntryTitleSelections, the same shape used by
     * EntryFragment and AudioEntryFragment.
     */
    private val filterSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build()
    )

    /**
     * filtersCollection here is typed with FiltersCollectionSchema.filtersCollectionType. EntryFragment and
     * AudioEntryFragment use TrackFiltersCollectionSchema for the same field name, so the two are
     * not interchangeable.
     */
    private val filtersCollectionSelections = listOf(
        CompiledField.Builder("items", FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build()
    )

    /**
     * The Entry fragment applies SysSelections for any of the 27 listed typenames. The preview
     * variable is bound on image, thumbnailImage, wavFile, editPhaseTypeCollection, theme and
     * filtersCollection. Each distinct preview value therefore produces separate cache keys for
     * those fields. Both collections pass the literal limit 10, so changing one limit changes only
     * that field's key.
     */
    val selections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Entry",
            listOf("Track", "AudioList", "RoutineEditView", "LightList", "Device", "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel", "Subcategory", "Sound", "SelviRex", "FeaturedAudioList", "AudiolightCombo", "AudiolightComboList", "Color", "Pair", "Defaults", "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList")
        )
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder("hatchId", IntSchema.intType).build(),
        CompiledField.Builder("title", StringSchema.stringType).build(),
        CompiledField.Builder("description", StringSchema.stringType).build(),
        CompiledField.Builder("hidden", BooleanSchema.booleanType).build(),
        CompiledField.Builder("newItem", BooleanSchema.booleanType).build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(urlSelections)
            .build(),
        CompiledField.Builder("portraitImage", ImageSchema.imageType)
            .selections(portraitImageSelections)
            .build(),
        CompiledField.Builder("thumbnailImage", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(thumbnailImageSelections)
            .build(),
        CompiledField.Builder("wavFile", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(wavFileSelections)
            .build(),
        CompiledField.Builder("editPhaseTypeCollection", EditPhaseTypeCollectionSchema.editPhaseTypeCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(itemsSelections)
            .build(),
        CompiledField.Builder("theme", ThemeSchema.themeType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(themeSelections)
            .build(),
        // Filters - query inline
        CompiledField.Builder("filtersCollection", FiltersCollectionSchema.filtersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(filtersCollectionSelections)
            .build()
    )
}
