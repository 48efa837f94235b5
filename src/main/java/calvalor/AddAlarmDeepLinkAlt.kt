/*
 * Sets a deep-link builder's URI pattern to the https add-new-alarm path, the same pattern as
 * AddAlarmDeepLink.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

private object AddAlarmDeepLinkAlt : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "https://{*}.sleepco.example/l/{*}/add-new-alarm"
    }
}
