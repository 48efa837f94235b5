/*
 * Builds the SelviRexFeaturedContent union from Channel, FeaturedAudioList and Sound, reading each
 * from its companion at initialization.
 */
package app.schema

import com.apollographql.apollo3.api.UnionType

class SelviRexFeaturedContentSchema {
    companion object {
        val selviRexFeaturedContentType: UnionType =
            UnionType("SelviRexFeaturedContent", ChannelSchema.channelType, FeaturedAudioListSchema.featuredAudioListType, SoundSchema.soundType)
    }
}
