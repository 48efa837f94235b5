package app.iot

import app.device3.Credentials
import com.amazonaws.auth.AWSCognitoIdentityProvider

/**
 * Every answer comes from the fixed Credentials. e ignores the new identity and f returns an empty
 * map.
 */
class CognitoIdentityProviderAdapter(private val cognitoCredentials: Credentials) :
    AWSCognitoIdentityProvider {
        override fun c(): String {
            return cognitoCredentials.privateKey
        }

        /**
         * This is the same value as getIdentityId, the clientId.
         */
        override fun a(): String {
            return getIdentityId()
        }

        override fun d(): Boolean {
            return true
        }

        override fun e(newIdentity: String?) {}

        override fun f(): MutableMap<String, String> {
            return mutableMapOf()
        }

        fun getIdentityId(): String {
            return cognitoCredentials.clientId
        }
    }
