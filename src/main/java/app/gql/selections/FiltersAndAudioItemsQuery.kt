/*
 * Selects two collections with no enclosing field, so both come back in one request. The first is
 * up to ten filters, each read through EntryTitleSelections. The second is a page of audio items
 * whose size comes from the contentLimit variable. Audio items are polymorphic, so each one reads
 * __typename and then the fragment matching Channel, Sound or Track.
 */
package app.gql.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.AudioItemSchema
import app.schema.AudioItemsCollectionSchema
import app.schema.FilterSchema
import app.schema.FiltersCollectionSchema
import app.schema.StringSchema

/**
 * Selections for the filters collection and the audio items collection.
 */
object FiltersAndAudioItemsQuery {
    /**
     * Per-filter selection: the EntryTitleSelections fields apply only when __typename is
     * "Filter".
     */
    private val filterFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build()
    )

    /**
     * Filters collection `items`: a non-null array whose elements may be null.
     */
    private val filtersCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", FilterSchema.filterType.list().notNull())
            .selections(filterFields)
            .build()
    )

    /**
     * Per-audio-item selection, with the same three-way split as the audio field in
     * EntrySelections. Channel goes to ThemeEntrySelections, Sound to FilterEntrySelections and
     * Track to EntryFragment; any other type yields only __typename.
     */
    private val audioItemFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(ThemeEntrySelections.selections)
            .build(),
        CompiledFragment.Builder("Sound", listOf("Sound"))
            .selections(FilterEntrySelections.selections)
            .build(),
        CompiledFragment.Builder("Track", listOf("Track"))
            .selections(EntryFragment.selections)
            .build()
    )

    /**
     * Audio items collection `items`, each element read through audioItemFields.
     */
    private val audioItemsCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", AudioItemSchema.audioItemType.list().notNull())
            .selections(audioItemFields)
            .build()
    )

    /**
     * The filters limit is the constant 10 and the audio items limit is the contentLimit variable.
     * Neither field passes a preview argument, unlike the collections in the other selection
     * objects.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("filtersCollection", FiltersCollectionSchema.filtersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10).build()
            ))
            .selections(filtersCollection)
            .build(),
        CompiledField.Builder("audioItemsCollection", AudioItemsCollectionSchema.audioItemsCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build()
            ))
            .selections(audioItemsCollection)
            .build()
    )
}
