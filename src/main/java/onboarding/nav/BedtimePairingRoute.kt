/*
 * Builds bedtime pairing routes from one template, as a placeholder pattern or with a concrete
 * category.
 */
package onboarding.nav

object BedtimePairingRoute {
    /**
     * The pattern keeps the literal placeholder "{categoryName}".
     */
    val route = buildRoute("{categoryName}")
    
    fun createRoute(categoryName: String): String {
        return buildRoute(categoryName)
    }
    
    private fun buildRoute(categoryName: String): String {
        // The value goes in unescaped: createRoute("calm") gives
        // bedtime-routine-pairing?categoryName=calm.
        return "bedtime-routine-pairing?categoryName=$categoryName"
    }
}
