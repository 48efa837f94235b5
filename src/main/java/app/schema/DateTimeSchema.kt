/*
 * Declares the GraphQL DateTime custom scalar, mapped to the Kotlin type kotlin.Any.
 */
package app.schema

import com.apollographql.apollo3.api.CustomScalarType

class DateTimeSchema {
    companion object {
        val dateTimeType: CustomScalarType = CustomScalarType("DateTime", "kotlin.Any")
    }
}
