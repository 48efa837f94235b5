package app.graphql

import app.gql.selections.EntryListFragment
import app.schema.FeaturedContent
import app.schema.OnboardingViewCollection
import app.schema.OnboardingViewSchema
import app.schema.ZalteLio
import app.schema.StringSchema
import graphql.scalars.Argument
import graphql.scalars.Field
import graphql.scalars.InlineFragment
import graphql.scalars.SchemaName
import graphql.scalars.TypeFactory
import graphql.scalars.TypeRoot

/**
 * Compiled selections for the onboarding view collection query.
 */
public object OnboardingViewQuery {
    /**
     * The EntryListFragment fields apply only when __typename is Sound.
     */
    private val soundFragments: List<TypeRoot> = listOf(
        Field.Builder(
            name = "__typename",
            type = TypeFactory.nonNull(StringSchema.stringType)
        ).build(),
        InlineFragment.Builder(
            name = "Sound",
            possibleTypes =
                listOf(
                    "Sound"
                )
        )
            .selections(EntryListFragment.selections)
            .build()
    )
    /**
     * The list is non-null but its elements are nullable, so a sound entry may be null.
     */
    private val itemFragments: List<TypeRoot> = listOf(
        Field.Builder(
            name = "items",
            type = TypeFactory.nonNull(TypeFactory.list(FeaturedContent.type))
        )
            .selections(soundFragments)
            .build()
    )
    /**
     * The number of sounds per view is capped by the contentLimit variable. This cap is separate
     * from the fixed limit of 1 on the outer collection.
     */
    private val soundsCollectionFields: List<TypeRoot> = listOf(
        Field.Builder(
            name = "soundsCollection",
            type = ZalteLio.type
        )
            .arguments(
                arguments = listOf(
                    Argument.Builder(
                        name = "limit",
                        value = SchemaName("contentLimit")
                    ).build(),
                    Argument.Builder(
                        name = "preview",
                        value = SchemaName("preview")
                    ).build()
                )
            )
            .selections(itemFragments)
            .build()
    )
    /**
     * This list is declared after soundsCollectionFields, which it reads, because initializers run
     * in declaration order.
     */
    private val itemsFields: List<TypeRoot> = listOf(
        Field.Builder(
            name = "items",
            type = TypeFactory.nonNull(TypeFactory.list(OnboardingViewSchema.onboardingViewType))
        )
            .selections(soundsCollectionFields)
            .build()
    )
    /**
     * The limit is the literal 1 rather than a variable, so at most one onboarding view comes back
     * even though items is a list. The where filter ANDs two conditions: location is matched
     * against the location variable, and the device devCode must be in a one-element list holding
     * deviceDevCode.
     */
    val selections: List<TypeRoot> = listOf(
        Field.Builder(
            name = "onboardingViewCollection",
            type = OnboardingViewCollection.type
        )
            .arguments(
                arguments = listOf(
                    Argument.Builder(
                        name = "limit",
                        value = 1
                    ).build(),
                    Argument.Builder(
                        name = "preview",
                        value = SchemaName("preview")
                    ).build(),
                    Argument.Builder(
                        name = "where",
                        value = mapOf(
                            "AND" to listOf(
                            mapOf(
                                "location" to SchemaName("location"
                                )
                            ),
                            mapOf(
                                "device" to mapOf(
                                    "devCode_in" to listOf(
                                        SchemaName("deviceDevCode")
                                    )
                                )
                            )
                        )))
                        .build()

                )
            )
            .selections(itemsFields)
            .build()
    )
}
