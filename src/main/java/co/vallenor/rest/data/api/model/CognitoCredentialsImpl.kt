/*
 * Holds five string fields read from JSON and exposes them through the Credentials interface, each
 * interface property returning a differently named field, for example clientId returns token.
 */
package co.vallenor.rest.data.api.model

import app.device3.Credentials
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CognitoCredentialsImpl(
    val cognitoPoolId: String,
    val identityId: String,
    val endpoint: String,
    val region: String,
    val token: String,
) : Credentials {
    override val clientId: String
        get() = token
    override val certificate: String
        get() = endpoint
    override val privateKey: String
        get() = identityId
    override val rootCertificate: String
        get() = region
}
