/*
 * Configures a deep link whose final {id} segment is passed to the destination as the id argument.
 */
package calvalor

import androidx.navigation.NavDeepLinkDslBuilder

class calvalor_AudioListDeepLink5 : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
      navDeepLink.apply {
          uriPattern = "https://{*}.company.example/l/{*}/audio-list/{id}"
      }
  }
}
