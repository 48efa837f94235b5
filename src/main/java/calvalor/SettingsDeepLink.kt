/*
 * Sets a deep-link builder's URI pattern to the https settings path ending in a trailing slash.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

internal object SettingsDeepLink : (NavDeepLinkDslBuilder) -> Unit {

    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "https://{*}.sleepco.example/l/{*}/settings/"
    }
}
