/*
 * Selects the fields of a filter-style entry: sys, text fields, hatchId, two images reduced to
 * url, the hidden flag, a theme title and up to 10 child filters. Child filters are read only
 * through EntryTitleSelections, so the tree stops after one level of filters. The preview variable
 * feeds the arguments of both theme and filtersCollection, so an operation spreading this must
 * define it. ChannelPageSelections reaches this object through its Sound branch.
 */
package app.gql.selections

import app.schema.BooleanSchema
import app.schema.FilterSchema
import app.schema.FiltersCollectionSchema
import app.schema.ImageSchema
import app.schema.IntSchema
import app.schema.StringSchema
import app.schema.ThemeSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object FilterEntrySelections {
    /**
     * image and portraitImage each get their own url list even though the two are identical, so
     * one can change without affecting the other.
     */
    private val imageUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    private val portraitImageUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    /**
     * theme selects only title, not the full ThemeEntrySelections tree, so this object does not
     * depend on ThemeEntrySelections.
     */
    private val themeSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
    )

    /**
     * Filter items are matched by __typename Filter; any other type returns only its typename.
     */
    private val filterSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build(),
    )

    /**
     * list().notNull() makes the list itself required while its elements may be null.
     */
    private val filtersItemsSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("items",
            FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build(),
    )

    /**
     * theme and filtersCollection both take preview from the operation variables, and
     * filtersCollection also sends a fixed limit of 10. Both the literal and the variable value
     * form part of the cached field key.
     */
    private val entrySelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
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
        ))
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
        CompiledField.Builder("description", StringSchema.stringType)
            .build(),
        CompiledField.Builder("hatchId", IntSchema.intType)
            .build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(imageUrlSelections)
            .build(),
        CompiledField.Builder("portraitImage", ImageSchema.imageType)
            .selections(portraitImageUrlSelections)
            .build(),
        CompiledField.Builder("hidden", BooleanSchema.booleanType)
            .build(),
        CompiledField.Builder("theme", ThemeSchema.themeType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview"))
                    .build(),
            ))
            .selections(themeSelections)
            .build(),
        CompiledField.Builder("filtersCollection", FiltersCollectionSchema.filtersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10)
                    .build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview"))
                    .build(),
            ))
            .selections(filtersItemsSelections)
            .build(),
    )

    /**
     * Read by ChannelPageSelections when it builds its Sound branch. It is declared last so the
     * alias is never null.
     */
    val selections: List<CompiledSelection> = entrySelections
}
