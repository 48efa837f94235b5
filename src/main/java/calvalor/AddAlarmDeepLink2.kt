/*
 * Configures a navigation deep link so matching https links with an add-new-alarm path open this
 * destination.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

class calvalor_AddAlarmDeepLink2 : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
      navDeepLink.apply {
          uriPattern = "https://{*}.company.example/l/{*}/add-new-alarm"
      }
  }
}
