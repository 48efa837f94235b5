/*
 * Builds the full set of fields requested for a track entry, as static Apollo compiled selections.
 * The public list combines the shared Entry fragment, whose fields come from SysSelections, with
 * scalar track fields and four nested objects. The private lists above it supply the
 * sub-selections those nested objects need. Several nested fields pass the operation's preview
 * variable, so any GraphQL operation that embeds this list must declare that variable.
 * ContentFragment reuses this list inside its Track branch.
 */
package app.gql.selections

import app.schema.BooleanSchema
import app.schema.FilterSchema
import app.schema.IntSchema
import app.schema.ImageSchema
import app.schema.StringSchema
import app.schema.TrackFiltersCollectionSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Audio Entry Fragment - full track fields
 */
object AudioEntryFragment {

    /**
     * Leaf selection for the image field: only its url is requested.
     */
    private val imageSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Same single url selection, placed under thumbnailImage.
     */
    private val thumbnailImageSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Single url selection placed under mp3File, which is typed with the image schema type here.
     */
    private val mp3FileSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Requests __typename beside an inline fragment conditioned on the single type Filter. The
     * EntryTitleSelections fields apply only when a returned item's typename is Filter, and the
     * typename lets the response be matched to that fragment.
     */
    private val filterSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build()
    )

    /**
     * Wraps filterSelections under items, declared as a non-null list whose elements may be null,
     * forming the body of filtersCollection.
     */
    private val filtersCollectionSelections = listOf(
        CompiledField.Builder("items", FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build()
    )

    /**
     * Kotlin initializes these object properties top to bottom on first access, so the private
     * lists must stay declared above this one. The Entry fragment applies SysSelections for any of
     * its 27 listed typenames. Each preview argument is bound to the operation variable, and
     * Apollo's normalized cache includes arguments in field keys, so each preview value is cached
     * separately. filtersCollection fixes limit at 10, so a track with 12 filters asks for at most
     * 10 items.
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
        CompiledField.Builder("tier", StringSchema.stringType).build(),
        CompiledField.Builder("narrator", StringSchema.stringType).build(),
        CompiledField.Builder("author", StringSchema.stringType).build(),
        CompiledField.Builder("duration", IntSchema.intType).build(),
        CompiledField.Builder("audioType", StringSchema.stringType).build(),
        CompiledField.Builder("subcontentType", StringSchema.stringType).build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(imageSelections)
            .build(),
        CompiledField.Builder("thumbnailImage", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(thumbnailImageSelections)
            .build(),
        CompiledField.Builder("mp3File", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(mp3FileSelections)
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
