package app.schema

import com.apollographql.apollo3.api.UnionType

class PairContentSchema {
    companion object {
        /**
         * The content of a pair is a color or a sound.
         */
        val pairContentType: UnionType =
            UnionType("PairContent", ColorSchema.colorType, SoundSchema.soundType)
    }
}
