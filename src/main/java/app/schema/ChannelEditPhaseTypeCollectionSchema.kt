package app.schema

import graphql.scalars.m0_2

class ChannelEditPhaseTypeCollectionSchema {
    companion object {
        /**
         * The name string must be exact, since the compiler does not validate its contents.
         */
        val channelEditPhaseTypeCollectionType: m0_2 = m0_2.a_2("ChannelEditPhaseTypeCollection").a()
    }
}
