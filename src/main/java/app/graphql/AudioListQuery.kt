package app.graphql

import app.gql.selections.FiltersAndAudioItemsQuery
import app.schema.AudioListSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull

/**
 * Selections for querying an audio list
 */
object AudioListQuery {

    /**
     * Audio list type fields
     */
    private val audioListTypeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("AudioList", listOf("AudioList"))
            .selections(FiltersAndAudioItemsQuery.selections)
            .build()
    )

    /**
     * Audio list query
     */
    private val audioListFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("audioList", AudioListSchema.audioListType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(audioListTypeFields)
            .build()
    )

    /**
     * Gets the complete audio list query selections
     */
    val selections: List<CompiledSelection> get() = audioListFields
}
