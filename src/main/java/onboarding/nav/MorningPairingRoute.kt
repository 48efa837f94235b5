/*
 * Builds morning pairing routes from one template, as a placeholder pattern or with a concrete
 * category.
 */
package onboarding.nav

object MorningPairingRoute {
    val route = buildRoute("{categoryName}")
    
    fun createRoute(categoryName: String): String {
        return buildRoute(categoryName)
    }
    
    private fun buildRoute(categoryName: String): String {
        // Inserted as-is: createRoute("focus") gives morning-routine-pairing?categoryName=focus.
        return "morning-routine-pairing?categoryName=$categoryName"
    }
}
