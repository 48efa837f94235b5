/*
 * Describes the defaults query as Apollo compiled selections: a root defaults field looked up by
 * the id and preview variables, returning a flat set of scalar settings plus two Pair-typed
 * fields. Each Pair field reads __typename, and it reads the ContentFragment fields only when that
 * type is Pair. Inner lists are declared before the lists that embed them, so object
 * initialization finds them already built.
 */
package app.graphql

import app.gql.selections.ContentFragment
import app.schema.BooleanSchema
import app.schema.PairSchema
import app.schema.IntSchema
import app.schema.DefaultsSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the defaults query.
 */
object DefaultsQuery {
    /**
     * Selections under colorPair; the non-null __typename lets the reader tell whether the Pair
     * fragment applies.
     */
    private val pairFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(typeCondition = "Pair", possibleTypes = listOf("Pair"))
            .selections(ContentFragment.selections)
            .build()
    )

    /**
     * Selections under soundPair, built the same way as pairFragments but as a separate list, so
     * editing one leaves the other unchanged.
     */
    private val pairTypeFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(typeCondition = "Pair", possibleTypes = listOf("Pair"))
            .selections(ContentFragment.selections)
            .build()
    )

    /**
     * Fields of the defaults result, all nullable. daysOfWeek is a nullable list of nullable
     * strings, and only the two Pair fields carry nested selections.
     */
    private val defaultsFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("colorOn", BooleanSchema.booleanType).build(),
        CompiledField.Builder("colorPair", PairSchema.pairType).selections(pairFragments).build(),
        CompiledField.Builder("daysOfWeek", StringSchema.stringType.list()).build(),
        CompiledField.Builder("duration", IntSchema.intType).build(),
        CompiledField.Builder("id", IntSchema.intType).build(),
        CompiledField.Builder("lightDuration", IntSchema.intType).build(),
        CompiledField.Builder("name", StringSchema.stringType).build(),
        CompiledField.Builder("soundOn", BooleanSchema.booleanType).build(),
        CompiledField.Builder("soundPair", PairSchema.pairType).selections(pairTypeFragments).build(),
        CompiledField.Builder("startColorEarly", BooleanSchema.booleanType).build(),
        CompiledField.Builder("startTime", StringSchema.stringType).build()
    )

    /**
     * Root selection; here the id argument reads a variable literally named id.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("defaults", DefaultsSchema.defaultsType)
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(defaultsFields)
            .build()
    )
}
