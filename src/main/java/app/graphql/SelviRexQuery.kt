package app.graphql

import app.gql.selections.ChannelPageSelections
import app.schema.SelviRexSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the featured banner query.
 */
public object SelviRexQuery {
    /**
     * The ChannelPageSelections fields are read only when __typename is SelviRex.
     * CategoryQuery builds the same pairing, so the two stay in step only if they are edited
     * together.
     */
    private val bannerFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "SelviRex",
            possibleTypes =
                listOf(
                    "SelviRex"
                )
        )
            .selections(ChannelPageSelections.selections)
            .build()
    )
    /**
     * The banner is looked up by the id variable, with preview forwarded.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "selviRex",
            type = SelviRexSchema.selviRexType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        "id",
                        CompiledVariable("id")
                    ).build(),
                    CompiledArgument.Builder(
                        "preview",
                        CompiledVariable("preview")
                    ).build()
                )
            )
            .selections(bannerFragments)
            .build()
    )
}
