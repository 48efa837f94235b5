package app.schema

import graphql.scalars.m0_2

class ChannelSocialMediaHandlesCollectionSchema {
    companion object {
        /**
         * Name-only value whose initialization depends on no other schema.
         */
        val channelSocialMediaHandlesCollectionType: m0_2 = m0_2.a_2("ChannelSocialMediaHandlesCollection").a()
    }
}
