/*
 * Map key of the fallback tag id list, used when no phase-specific entry applies.
 */
package com.lornerel.rest.domain.usecase.content

internal const val DEFAULT = "default"
