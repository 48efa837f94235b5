/*
 * Adapts fixed Credentials to the AWS Cognito identity provider interface, so a
 * CognitoCredentialsProvider gets an identity and token without any login flow.
 */
package app.iot

import app.device3.Credentials
import com.amazonaws.auth.AWSCognitoIdentityProvider
import com.amazonaws.auth.IdentityChangedListener

/**
 * Every answer comes from the fixed Credentials. identityChanged ignores the new identity, logins
 * are an empty map, and there are no listeners to keep.
 */
class CognitoIdentityProviderAdapter(private val cognitoCredentials: Credentials) :
    AWSCognitoIdentityProvider {
        override fun getToken(): String {
            // The token handed to Cognito is the stored privateKey.
            return cognitoCredentials.privateKey
        }

        override fun refresh(): String {
            // Refreshing fetches nothing; it returns the same clientId that getIdentityId gives.
            return getIdentityId()
        }

        override fun isAuthenticated(): Boolean {
            // Reported as authenticated unconditionally, whatever the Credentials hold.
            return true
        }

        override fun identityChanged(newIdentity: String?) {}

        override fun getLogins(): MutableMap<String, String> {
            return mutableMapOf()
        }

        override fun getIdentityId(): String {
            return cognitoCredentials.clientId
        }

        override fun getIdentityPoolId(): String? = null

        override fun setLogins(logins: MutableMap<String, String>?) {}

        override fun registerIdentityChangedListener(listener: IdentityChangedListener?) {}

        override fun unregisterIdentityChangedListener(listener: IdentityChangedListener?) {}

        override fun clearListeners() {}
    }
