/*
 * Holds one shared JSON media type, used here to build request bodies.
 */
package api.mapping

import okhttp3.MediaType.Companion.toMediaType

val jsonType = "application/json".toMediaType()
