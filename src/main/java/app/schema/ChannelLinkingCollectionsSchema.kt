package app.schema

import graphql.scalars.m0_2

class ChannelLinkingCollectionsSchema {
    companion object {
        /**
         * Only the name is supplied; no entry type is attached through b.
         */
        val channelLinkingCollectionsType: m0_2 = m0_2.a_2("ChannelLinkingCollections").a()
    }
}
