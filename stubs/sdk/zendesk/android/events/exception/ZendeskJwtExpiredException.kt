// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.android.events.exception

/** The cause of an authentication failure when the user's JWT has expired. */
class ZendeskJwtExpiredException(message: String? = null) : Exception(message)
