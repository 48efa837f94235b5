package app.graphql

import app.gql.selections.FeaturedEntrySelections
import app.gql.selections.FiltersAndAudioItemsQuery
import app.schema.AudioListSchema
import app.schema.LightListSchema
import app.schema.SoundContent2
import app.schema.StringSchema
import graphql.scalars.Argument
import graphql.scalars.Field
import graphql.scalars.InlineFragment
import graphql.scalars.SchemaName
import graphql.scalars.TypeFactory
import graphql.scalars.TypeRoot

/**
 * Compiled selections for the routine edit view query.
 */
public object RoutineEditViewQuery {
    /**
     * This fragment matches AudioList only and uses the same selection as FeaturedAudioListQuery.
     */
    private val audioListFragments: List<TypeRoot> = listOf(
        Field.Builder(
            name = "__typename",
            type = TypeFactory.nonNull(StringSchema.stringType)
        ).build(),
        InlineFragment.Builder(
            name = "AudioList",
            possibleTypes =
                listOf(
                    "AudioList"
                )
        )
            .selections(FiltersAndAudioItemsQuery.selections)
            .build()
    )
    /**
     * This fragment matches LightList only and mirrors the selection in LightListQuery.
     */
    private val lightListFragments: List<TypeRoot> = listOf(
        Field.Builder(
            name = "__typename",
            type = TypeFactory.nonNull(StringSchema.stringType)
        ).build(),
        InlineFragment.Builder(
            name = "LightList",
            possibleTypes =
                listOf(
                    "LightList"
                )
        )
            .selections(FeaturedEntrySelections.selections)
            .build()
    )
    /**
     * The audioItems and lights fields take no arguments, so they return whatever the routine
     * holds. Both fragment lists above must be initialized first, and declaration order provides
     * that.
     */
    private val routineFields: List<TypeRoot> = listOf(
        Field.Builder(
            name = "audioItems",
            type = AudioListSchema.type
        )
            .selections(audioListFragments)
            .build(),
        Field.Builder(
            name = "lights",
            type = LightListSchema.lightListType
        )
            .selections(lightListFragments)
            .build()
    )
    /**
     * The routineEditView root is fetched with the id and preview variables.
     */
    val selections: List<TypeRoot> = listOf(
        Field.Builder(
            name = "routineEditView",
            type = SoundContent2.type
        )
            .arguments(
                arguments = listOf(
                    Argument.Builder(
                        name = "id",
                        value = SchemaName("id")
                    ).build(),
                    Argument.Builder(
                        name = "preview",
                        value = SchemaName("preview")
                    ).build()
                )
            )
            .selections(routineFields)
            .build()
    )
}
