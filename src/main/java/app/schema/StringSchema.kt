/*
 * Maps the GraphQL scalar String onto the Kotlin String class name.
 */
package app.schema

import com.apollographql.apollo3.api.CustomScalarType

class StringSchema {
    companion object {
        val stringType: CustomScalarType = CustomScalarType("String", "kotlin.String")
    }
}
