/*
 * Deep link configuration that matches https links whose path ends in settings followed by a
 * trailing slash.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

class calvalor_SettingsDeepLink2 : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
      navDeepLink.apply {
          uriPattern = "https://{*}.company.example/l/{*}/settings/"
      }
  }
}
