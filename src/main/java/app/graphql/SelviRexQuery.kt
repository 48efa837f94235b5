package app.graphql

import app.gql.selections.ChannelPageSelections
import app.schema.SelviRexSchema
import app.schema.StringSchema
import graphql.scalars.Argument
import graphql.scalars.Field
import graphql.scalars.InlineFragment
import graphql.scalars.SchemaName
import graphql.scalars.TypeFactory
import graphql.scalars.TypeRoot

/**
 * Compiled selections for the featured banner query.
 */
public object SelviRexQuery {
    /**
     * The ChannelPageSelections fields are read only when __typename is SelviRex.
     * CategoryQuery builds the same pairing, so the two stay in step only if they are edited
     * together.
     */
    private val bannerFragments: List<TypeRoot> = listOf(
        Field.Builder(
            name = "__typename",
            type = TypeFactory.nonNull(StringSchema.stringType)
        ).build(),
        InlineFragment.Builder(
            name = "SelviRex",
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
    val selections: List<TypeRoot> = listOf(
        Field.Builder(
            name = "selviRex",
            type = SelviRexSchema.selviRexType
        )
            .arguments(
                arguments = listOf(
                    Argument.Builder(
                        "id",
                        SchemaName("id")
                    ).build(),
                    Argument.Builder(
                        "preview",
                        SchemaName("preview")
                    ).build()
                )
            )
            .selections(bannerFragments)
            .build()
    )
}
