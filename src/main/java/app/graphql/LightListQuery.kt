/*
 * Describes the light list query as Apollo compiled selections: a single nullable lightList field
 * looked up by the id and preview variables, whose FeaturedEntrySelections fields are read only
 * when its __typename is LightList. The fragment list is declared first, so it exists when
 * selections is initialized.
 */
package app.graphql

import app.gql.selections.FeaturedEntrySelections
import app.schema.LightListSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the light list query.
 */
public object LightListQuery {
    /**
     * RoutineEditViewQuery uses the same __typename-then-fragment pairing for its lights field;
     * the non-null __typename decides whether the fragment applies.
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
     * Root selection, the object's only public member.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "lightList",
            type = LightListSchema.lightListType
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
            .selections(lightListFragments)
            .build()
    )
}
