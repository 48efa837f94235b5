/*
 * Turns each Product into its own fixed home tag and passes that tag to the injected UAirship.
 */
package app.airship

import co.vallenor.rest.domain.Product
import com.urbanairship.UAirship

class ProductHomeTagger
constructor(private val airship: UAirship) {

    fun applyHomeTag(product: Product) {
        // With no else branch this when must cover every Product, so a newly added value fails to
        // compile until it is mapped here.
        val tag = when (product) {
            Product.REST -> "Rest_classic_home"
            Product.GROW -> "Grow_home"
            Product.RESTORE -> "Restore_classic_home"
            Product.REST_PLUS -> "Rest_plus_classic_home"
            Product.REST_MINI -> "Rest_mini_home"
            Product.RIOT -> "Riot_home"
            Product.RIOT_PLUS -> "Riot_plus_home"
            Product.RESTORE_IOT -> "Restore_iot_home"
            Product.RESTORE_V4 -> "Restore_2_home"
        }

        airship.i().K(tag)
    }
}
