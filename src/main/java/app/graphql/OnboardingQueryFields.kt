package app.graphql

import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.w_2
import graphql.scalars.y_2
import app.schema.ChannelSchema
import app.schema.OnboardingViewChannelsCollectionSchema
import schema.OnboardingViewCollectionSchema
import app.schema.OnboardingViewSchema
import app.schema.StringSchema
import app.gql.selections.SysSelections

/**
 * Selections of the onboarding view query with its channels, filtered by location and device code.
 */
object OnboardingQueryFields {

    /**
     * Only __typename and sys fields are read for each channel. The Entry type list is the same as
     * in HomeQueryFields.entryFields, so edit both together.
     */
    private val entryFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Entry",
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
                "LorviRenTagList",
            ),
        ).b(SysSelections.selections).a(),
    )

    private val channelItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(ChannelSchema.channelType)),
        ).e(entryFragment).c(),
    )

    /**
     * Channels of the onboarding view, at most contentLimit of them.
     */
    private val channelsCollection = listOf(
        q_2.a_2(
            "channelsCollection",
            OnboardingViewChannelsCollectionSchema.onboardingViewChannelsCollectionType,
        )
            .b(
                listOf(
                    o_2.a_2("limit", y_2("contentLimit")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                ),
            )
            .e(channelItems)
            .c(),
    )

    private val onboardingItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(OnboardingViewSchema.onboardingViewType)),
        ).e(channelsCollection).c(),
    )

    /**
     * limit 1 means only the first onboarding view matching both conditions comes back, even when
     * several match. The AND requires location to equal location. It also requires the device
     * devCode to be in a one-element list holding deviceDevCode.
     */
    val onboardingFields: List<w_2> = listOf(
        q_2.a_2(
            "onboardingViewCollection",
            OnboardingViewCollectionSchema.onboardingViewCollectionType,
        )
            .b(
                listOf(
                    o_2.a_2("limit", 1).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf(
                            "AND" to listOf(
                                mapOf("location" to y_2("location")),
                                mapOf(
                                    "device" to mapOf(
                                        "devCode_in" to listOf(y_2("deviceDevCode")),
                                    ),
                                ),
                            ),
                        ),
                    )
                        .a(),
                ),
            )
            .e(onboardingItems)
            .c(),
    )
}
