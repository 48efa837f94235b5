/*
 * Root of command payload types, split into request and response markers; Moshi ignores namespace.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.Json

sealed interface CommandNamespace {
    @Json(ignore = true)
    val namespace: String

    interface RequestNamespace : CommandNamespace

    interface ResponseNamespace : CommandNamespace
}
