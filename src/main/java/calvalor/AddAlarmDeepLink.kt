/*
 * Sets a deep-link builder's URI pattern so https links ending in the add-new-alarm path match
 * this destination.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

internal object AddAlarmDeepLink : (NavDeepLinkDslBuilder) -> Unit {

    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "https://{*}.sleepco.example/l/{*}/add-new-alarm"
    }
}
