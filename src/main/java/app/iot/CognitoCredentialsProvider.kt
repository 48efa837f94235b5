/*
 * Builds a Cognito credentials provider from Credentials, taking the region name from
 * rootCertificate.
 */
package app.iot

import app.device3.Credentials
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions

fun Credentials.toCredentialsProvider() =
    CognitoCredentialsProvider(
        CognitoIdentityProviderAdapter(this),
        Regions.fromName(this.rootCertificate),
    )
