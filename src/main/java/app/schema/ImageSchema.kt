/*
 * Declares the Apollo object type for the GraphQL Asset type, without interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class ImageSchema {
    companion object {
        val imageType: ObjectType = ObjectType.Builder("Asset").build()
    }
}
