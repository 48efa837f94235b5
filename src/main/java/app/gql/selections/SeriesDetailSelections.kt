/*
 * Selects a color record in detail: the shared Entry fields, scalars such as hatchId, hidden and
 * rotateSeries, an image url, and two nested collections of series items and filters. Each series
 * item reads the Entry fragment plus its own color, duration and description, and each filter
 * reads EntryTitleSelections. TrackDetailSelections embeds this whole tree under its recommended
 * color, so fields added here are also fetched there.
 */
package app.gql.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.BooleanSchema
import app.schema.FilterSchema
import app.schema.ImageSchema
import app.schema.IntSchema
import app.schema.SeriesCollectionSchema
import app.schema.SeriesFiltersCollectionSchema
import app.schema.SeriesItemSchema
import app.schema.StringSchema

/**
 * Detailed selections of a color with its image, series items and filters.
 */
object SeriesDetailSelections {
    /**
     * The image is reduced to its url; no other image fields are requested.
     */
    private val imageAsImage: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Per series item: __typename and the Entry fragment, then color as a string, duration as a
     * nullable Int and description as a string.
     */
    private val entry: List<CompiledSelection> = listOf(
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
        CompiledField.Builder("color", StringSchema.stringType).build(),
        CompiledField.Builder("duration", IntSchema.intType).build(),
        CompiledField.Builder("description", StringSchema.stringType).build()
    )

    /**
     * Series collection `items`, a non-null array of nullable series items, each read through
     * `entry`.
     */
    private val seriesCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SeriesItemSchema.seriesItemType.list().notNull())
            .selections(entry)
            .build()
    )

    /**
     * Per-filter selection: EntryTitleSelections applies only when __typename is "Filter". The
     * same content appears as a separate list in FiltersAndAudioItemsQuery and
     * TrackDetailSelections.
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
     * Public color tree. The image field and both collections pass the preview variable. The
     * collections use fixed limits, at most 50 series items and 10 filters per color, whatever
     * contentLimit the operation sets. Because these constants are part of the field arguments,
     * changing either value also changes the key the normalized cache stores that collection
     * under.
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
        CompiledField.Builder("hidden", BooleanSchema.booleanType).build(),
        CompiledField.Builder("color", StringSchema.stringType).build(),
        CompiledField.Builder("rotateSeries", BooleanSchema.booleanType).build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(imageAsImage)
            .build(),
        CompiledField.Builder("seriesCollection", SeriesCollectionSchema.seriesCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 50).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(seriesCollection)
            .build(),
        CompiledField.Builder("filtersCollection", SeriesFiltersCollectionSchema.seriesFiltersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(filtersCollection)
            .build()
    )
}
