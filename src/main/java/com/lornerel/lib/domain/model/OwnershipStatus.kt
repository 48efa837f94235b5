package com.lornerel.lib.domain.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Ownership flags. Both flags are required booleans.
 *
 * @property owned Whether the item is owned.
 * @property ownedByMe Whether the item is owned by the current account.
 */
@JsonClass(generateAdapter = true)
public data class OwnershipStatus(
    @Json(name = "owned") val owned: Boolean,
    @Json(name = "ownedByMe") val ownedByMe: Boolean,
)
