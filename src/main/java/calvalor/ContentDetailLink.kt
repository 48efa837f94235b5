/*
 * Sets a deep-link builder's https content-detail URI pattern, whose {id} placeholder supplies a
 * navigation argument named id.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

private object ContentDetailLink : (NavDeepLinkDslBuilder) -> Unit {

    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = "https://{*}.sleepco.example/l/{*}/content-detail/{id}"
    }
}
