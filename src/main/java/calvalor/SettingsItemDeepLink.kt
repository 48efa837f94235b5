/*
 * Sets a deep-link builder's URI pattern to an https settings path followed by one more segment.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

internal object SettingsItemDeepLink : (NavDeepLinkDslBuilder) -> Unit {

    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "https://{*}.sleepco.example/l/{*}/settings/{*}"
    }
}
