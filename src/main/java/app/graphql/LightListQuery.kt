package app.graphql

import app.gql.selections.FeaturedEntrySelections
import app.schema.LightListSchema
import app.schema.StringSchema
import graphql.scalars.Argument
import graphql.scalars.Field
import graphql.scalars.InlineFragment
import graphql.scalars.SchemaName
import graphql.scalars.TypeFactory
import graphql.scalars.TypeRoot

/**
 * Compiled selections for the light list query.
 */
public object LightListQuery {
    /**
     * The FeaturedEntrySelections fields are read only when __typename is LightList. A result of
     * any other type yields just its type name.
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
     * This is a root lookup by the id variable, with preview forwarded unchanged.
     */
    val selections: List<TypeRoot> = listOf(
        Field.Builder(
            name = "lightList",
            type = LightListSchema.lightListType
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
            .selections(lightListFragments)
            .build()
    )
}
