package app.device3

/**
 * Credentials used to connect.
 */
interface Credentials {
    /**
     * All four values are non-nullable Strings used together to connect.
     */
    val clientId: String
    val certificate: String
    val privateKey: String
    val rootCertificate: String
}
