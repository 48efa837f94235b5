package app.graphql

import app.gql.selections.ContentFragment
import app.schema.BooleanSchema
import app.schema.ContentType
import app.schema.IntSchema
import app.schema.OnboardingStep
import app.schema.PickerType
import app.schema.StringSchema
import graphql.scalars.Argument
import graphql.scalars.Field
import graphql.scalars.InlineFragment
import graphql.scalars.SchemaName
import graphql.scalars.TypeFactory
import graphql.scalars.TypeRoot

/**
 * Compiled selections for the defaults query.
 */
object DefaultsQuery {
    /**
     * This list is used by colorPair. The ContentFragment fields are read only when the returned
     * __typename is Pair.
     */
    private val pairFragments: List<TypeRoot> = listOf(
        Field.Builder("__typename", TypeFactory.nonNull(StringSchema.stringType)).build(),
        InlineFragment.Builder(name="Pair", possibleTypes = listOf("Pair"))
            .selections(ContentFragment.selections)
            .build()
    )

    /**
     * This list is used by soundPair and selects the same shape as pairFragments. A change meant
     * for both pair fields must be made in both lists.
     */
    private val pairTypeFragments: List<TypeRoot> = listOf(
        Field.Builder("__typename", TypeFactory.nonNull(StringSchema.stringType)).build(),
        InlineFragment.Builder(name="Pair", possibleTypes = listOf("Pair"))
            .selections(ContentFragment.selections)
            .build()
    )

    /**
     * The daysOfWeek field is a nullable list of nullable strings, so both a missing list and null
     * entries are possible. This list reads both pair lists during initialization, so it must
     * follow them.
     */
    private val defaultsFields: List<TypeRoot> = listOf(
        Field.Builder("colorOn", BooleanSchema.booleanType).build(),
        Field.Builder("colorPair", ContentType.type).selections(pairFragments).build(),
        Field.Builder("daysOfWeek", TypeFactory.list(StringSchema.stringType)).build(),
        Field.Builder("duration", IntSchema.intType).build(),
        Field.Builder("id", IntSchema.intType).build(),
        Field.Builder("lightDuration", IntSchema.intType).build(),
        Field.Builder("name", StringSchema.stringType).build(),
        Field.Builder("soundOn", BooleanSchema.booleanType).build(),
        Field.Builder("soundPair", ContentType.type).selections(pairTypeFragments).build(),
        Field.Builder("startColorEarly", BooleanSchema.booleanType).build(),
        Field.Builder("startTime", PickerType.type).build()
    )

    /**
     * The id and preview variables are forwarded unchanged.
     */
    val selections: List<TypeRoot> = listOf(
        Field.Builder("defaults", OnboardingStep.type)
            .arguments(
                arguments = listOf(
                    Argument.Builder("id", SchemaName("id")).build(),
                    Argument.Builder("preview", SchemaName("preview")).build()
                )
            )
            .selections(defaultsFields)
            .build()
    )
}
