/*
 * Declares the Apollo object type for GraphQL ColorLinkingCollections, with no interfaces listed.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ColorLinkingCollectionsSchema {
    companion object {
        val colorLinkingCollectionsType: ObjectType = ObjectType.Builder("ColorLinkingCollections").build()
    }
}
