/*
 * Adapts a two-string callback into navigation: invoke passes the category name to
 * BedtimePairingRoute.createRoute and navigates the held NavController to that route.
 */
package onboarding.nav

import androidx.navigation.NavController

class CategoryNavCallback(
    private val navController: NavController
) : (String, String) -> Unit {
    fun navigateToCategory(requestKey: String, categoryName: String) {
        navController.navigate(BedtimePairingRoute.createRoute(categoryName))
    }

    override fun invoke(requestKey: String, categoryName: String) {
        navigateToCategory(requestKey, categoryName)
    }
}
