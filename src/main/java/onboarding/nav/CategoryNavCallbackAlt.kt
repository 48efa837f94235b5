/*
 * Turns a two-string callback into navigation: invoke delegates to navigateToCategoryAlt, which
 * builds a route from the category name with MorningPairingRoute.createRoute.
 */
package onboarding.nav

import androidx.navigation.NavController

class CategoryNavCallbackAlt(
    private val navController: NavController
) : (String, String) -> Unit {
    fun navigateToCategoryAlt(requestKey: String, categoryName: String) {
        navController.navigate(MorningPairingRoute.createRoute(categoryName))
    }

    override fun invoke(requestKey: String, categoryName: String) {
        navigateToCategoryAlt(requestKey, categoryName)
    }
}
