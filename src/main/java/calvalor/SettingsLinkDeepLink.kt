/*
 * Sets a deep-link builder's URI pattern to the https settings path with a trailing slash, as
 * SettingsDeepLink does.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

private object SettingsLinkDeepLink : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "https://{*}.sleepco.example/l/{*}/settings/"
    }
}
