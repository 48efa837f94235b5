/*
 * Describes the routine edit view query as Apollo compiled selections: one routineEditView field,
 * chosen by the id and preview variables, that exposes an audio list and a light list. Each of the
 * two is read by __typename first, and its fragment fields (FiltersAndAudioItemsQuery for
 * AudioList, FeaturedEntrySelections for LightList) are read only when the type matches. Both
 * fragment lists are declared before routineFields, which embeds them.
 */
package app.graphql

import app.gql.selections.FeaturedEntrySelections
import app.gql.selections.FiltersAndAudioItemsQuery
import app.schema.AudioListSchema
import app.schema.LightListSchema
import app.schema.RoutineEditViewSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the routine edit view query.
 */
public object RoutineEditViewQuery {
    /**
     * FeaturedAudioListQuery uses the same pairing for its audioList field; only an AudioList
     * result gets the filter and audio item fields.
     */
    private val audioListFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "AudioList",
            possibleTypes =
                listOf(
                    "AudioList"
                )
        )
            .selections(FiltersAndAudioItemsQuery.selections)
            .build()
    )
    /**
     * Only a LightList result gets the FeaturedEntrySelections fields; other types return just
     * their __typename.
     */
    private val lightListFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "LightList",
            possibleTypes =
                listOf(
                    "LightList"
                )
        )
            .selections(FeaturedEntrySelections.selections)
            .build()
    )
    /**
     * These are the only two fields read from the view, audioItems and lights, and both are
     * nullable; no Sys or Entry fields are requested.
     */
    private val routineFields: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "audioItems",
            type = AudioListSchema.audioListType
        )
            .selections(audioListFragments)
            .build(),
        CompiledField.Builder(
            name = "lights",
            type = LightListSchema.lightListType
        )
            .selections(lightListFragments)
            .build()
    )
    /**
     * Root selection; no field below it takes arguments, so id and preview are the only inputs.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "routineEditView",
            type = RoutineEditViewSchema.routineEditViewType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        name = "id",
                        value = CompiledVariable("id")
                    ).build(),
                    CompiledArgument.Builder(
                        name = "preview",
                        value = CompiledVariable("preview")
                    ).build()
                )
            )
            .selections(routineFields)
            .build()
    )
}
