/*
 * Declares the Apollo object type for GraphQL AppViewCollection, with no interfaces.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class AppViewCollectionSchema {
    companion object {
        val appViewCollectionType: ObjectType = ObjectType.Builder("AppViewCollection").build()
    }
}
