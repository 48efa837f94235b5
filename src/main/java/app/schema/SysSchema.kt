/*
 * Holds the Sys object type, built with no interfaces declared.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SysSchema {
    companion object {
        val sysType: ObjectType = ObjectType.Builder("Sys").build()
    }
}
