/*
 * Holds the five string values of a Cognito credentials payload, decoded from JSON by Moshi.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CognitoCredentials(
    val cognitoPoolId: String,
    val identityId: String,
    val endpoint: String,
    val region: String,
    val token: String,
)
