package app.schema

import graphql.scalars.s0_2

class SelviRexFeaturedContentSchema {
    companion object {
        /**
         * All three member values are read now, in the listed order, so their companions
         * initialize first.
         */
        val selviRexFeaturedContentType: s0_2 =
            s0_2("SelviRexFeaturedContent", ChannelSchema.channelType, FeaturedAudioListSchema.featuredAudioListType, FeaturedContent.featuredContentType)
    }
}
