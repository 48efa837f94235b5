/*
 * Picks a placement id string by matching the device's product first and then the placement type.
 * Neither when has an else branch, so a new Product or PlacementType value will not compile until
 * it is mapped here.
 */
package paywall3

import co.vallenor.rest.domain.Product
import app.routine4.IoTDevice

/**
 * Returns the placement id for this placement type on the given device's product,
 * or null when the product has no placements.
 */
fun PlacementType.placementFor(ioTDevice: IoTDevice): String? = when (ioTDevice.product) {
    // A device with no product is treated like these products, so General on such a device yields
    // null.
    Product.REST, Product.GROW, Product.RESTORE, Product.REST_PLUS, Product.REST_MINI, null -> null
    Product.RIOT, Product.RIOT_PLUS -> {
        when (this) {
            PlacementType.Onboarding -> "riot_onboarding_placement"
            PlacementType.EditRoutine -> "mrb_edit_view_v1"
            PlacementType.ContentLibrary -> "riot_content_library_placement"
            PlacementType.General -> "riot_general_placement"
            PlacementType.UpsellBottomSheet -> "riot_upsell_bottom_placement"
        }
    }
    Product.RESTORE_IOT, Product.RESTORE_V4 -> {
        when (this) {
            PlacementType.Onboarding -> "restore_onboarding_placement"
            // On both Restore products EditRoutine reuses the content library id, while Riot gives
            // it its own id.
            PlacementType.EditRoutine, PlacementType.ContentLibrary -> "restore_content_library_placement"
            PlacementType.General -> "restore_general_placement"
            PlacementType.UpsellBottomSheet -> "restore_upsell_bottom_placement"
        }
    }
}
