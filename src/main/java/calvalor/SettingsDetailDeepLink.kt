/*
 * Deep link configuration that matches a settings path with one further placeholder segment after
 * settings.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

class calvalor_SettingsDetailDeepLink2 : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
      navDeepLink.apply {
          uriPattern = "https://{*}.company.example/l/{*}/settings/{*}"
      }
  }
}
