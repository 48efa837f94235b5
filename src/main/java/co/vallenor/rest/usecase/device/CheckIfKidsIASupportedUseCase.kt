package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.HBProduct

/**
 * Whether a product gets the kids information architecture (kids home, routine and step screens):
 * the second-generation kids devices that run on the IoT cloud (RIOT, RIOT_PLUS, REST_BABY).
 * REST_BABY always has it; the first-generation kids devices (REST, REST_PLUS, REST_MINI, GROW) and
 * the adult devices never do.
 */
class CheckIfKidsIASupportedUseCase {

    operator fun invoke(product: HBProduct): Boolean =
        product.superIot && product.customerType == CustomerType.KID

    /** Same check, under the name the remote screens call. */
    fun isSupported(product: HBProduct): Boolean = invoke(product)

    /** Same check, under the name onboarding and the add/edit screen call. */
    fun isKidsIASupported(product: HBProduct): Boolean = invoke(product)
}
