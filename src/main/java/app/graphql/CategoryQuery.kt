package app.graphql

import app.gql.selections.ChannelPageSelections
import app.gql.selections.SysSelections
import app.schema.CategorySchema
import app.schema.SelviRexSchema
import app.schema.StringSchema
import graphql.scalars.Argument
import graphql.scalars.Field
import graphql.scalars.InlineFragment
import graphql.scalars.SchemaName
import graphql.scalars.TypeFactory
import graphql.scalars.TypeRoot

/**
 * Compiled selections for the category query.
 */
public object CategoryQuery {
    /**
     * The ChannelPageSelections fields are read only when the banner's __typename is
     * SelviRex. This list must stay above entryFragments, because initializers run in
     * declaration order.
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
     * Sys fields come only through the Entry fragment, which matches any of the 27 listed types.
     * The selviRex field sits outside that fragment, so it is requested for any category
     * result.
     */
    private val entryFragments: List<TypeRoot> = listOf(
        Field.Builder(
            name = "__typename",
            type = TypeFactory.nonNull(StringSchema.stringType)
        ).build(),
        InlineFragment.Builder(
            name = "Entry",
            possibleTypes =
                listOf(
                    "Track",
                    "AudioList",
                    "RoutineEditView",
                    "LightList",
                    "Device",
                    "AppView",
                    "Category",
                    "FeaturedView",
                    "FeaturedChannels",
                    "Channel",
                    "Subcategory",
                    "Sound",
                    "SelviRex",
                    "FeaturedAudioList",
                    "AudiolightCombo",
                    "AudiolightComboList",
                    "Color",
                    "Pair",
                    "Defaults",
                    "OnboardingView",
                    "ColorSeriesItem",
                    "Filter",
                    "EditPhaseType",
                    "Theme",
                    "SocialMediaHandle",
                    "LorviRenTag",
                    "LorviRenTagList"
                )
        )
            .selections(SysSelections.selections)
            .build(),
        Field.Builder(
            name = "selviRex",
            type = SelviRexSchema.selviRexType
        )
            .selections(bannerFragments)
            .build()
    )
    /**
     * The id argument is bound to the categoryID variable, not to id, so callers must supply
     * categoryID. The preview argument keeps its own name.
     */
    val selections: List<TypeRoot> = listOf(
        Field.Builder(
            name = "category",
            type = CategorySchema.categoryType
        )
            .arguments(
                arguments = listOf(
                    Argument.Builder(
                        name = "id",
                        value = SchemaName("categoryID")
                    ).build(),
                    Argument.Builder(
                        name = "preview",
                        value = SchemaName("preview")
                    ).build()
                )
            )
            .selections(entryFragments)
            .build()
    )
}
