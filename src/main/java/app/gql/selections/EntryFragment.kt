/*
 * Defines a lighter entry selection than AudioEntryFragment: the shared Entry fields, title,
 * identifiers, two images, a theme title and filters. Nested objects take their sub-selections
 * from the private lists, which must stay declared above the public list because object properties
 * initialize in order. Only theme and filtersCollection take the preview variable. image and
 * portraitImage are requested without arguments.
 */
package app.gql.selections

import app.schema.BooleanSchema
import app.schema.FilterSchema
import app.schema.IntSchema
import app.schema.ImageSchema
import app.schema.StringSchema
import app.schema.ThemeSchema
import app.schema.TrackFiltersCollectionSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Fragment for entries - includes basic info + relationships
 */
object EntryFragment {

    /**
     * url of the image field, requested here with no preview argument, unlike in
     * AudioEntryFragment.
     */
    private val imageUrlSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * url of portraitImage, also requested without arguments.
     */
    private val portraitImageUrlSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Theme sub-selection limited to title, with no __typename or fragment. EntryListFragment, by
     * contrast, applies ThemeFragment inside a Theme-conditioned fragment.
     */
    private val titleSelections = listOf(
        CompiledField.Builder("title", StringSchema.stringType).build()
    )

    /**
     * Same Filter-conditioned shape as in AudioEntryFragment: __typename plus
     * EntryTitleSelections, applied only to items whose typename is Filter.
     */
    private val filterSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build()
    )

    /**
     * items is a non-null list of possibly null filters.
     */
    private val filtersCollectionSelections = listOf(
        CompiledField.Builder("items", FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build()
    )

    /**
     * Normalized cache field keys include arguments. So image here, with no arguments, and image
     * with preview from AudioEntryFragment are stored as separate entries on the same object.
     * filtersCollection is typed with TrackFiltersCollectionSchema and limited to 10 items.
     */
    val selections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Entry",
            listOf("Track", "AudioList", "RoutineEditView", "LightList", "Device", "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel", "Subcategory", "Sound", "SelviRex", "FeaturedAudioList", "AudiolightCombo", "AudiolightComboList", "Color", "Pair", "Defaults", "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList")
        )
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder("title", StringSchema.stringType).build(),
        CompiledField.Builder("hatchId", IntSchema.intType).build(),
        CompiledField.Builder("tier", StringSchema.stringType).build(),
        CompiledField.Builder("description", StringSchema.stringType).build(),
        CompiledField.Builder("duration", IntSchema.intType).build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(imageUrlSelections)
            .build(),
        CompiledField.Builder("portraitImage", ImageSchema.imageType)
            .selections(portraitImageUrlSelections)
            .build(),
        CompiledField.Builder("hidden", BooleanSchema.booleanType).build(),
        CompiledField.Builder("theme", ThemeSchema.themeType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(titleSelections)
            .build(),
        // Filters - query inline
        CompiledField.Builder("filtersCollection", TrackFiltersCollectionSchema.trackFiltersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(filtersCollectionSelections)
            .build()
    )
}
