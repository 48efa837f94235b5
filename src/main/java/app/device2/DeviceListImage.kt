/*
 * Maps each Product to the drawable shown in the device list, wrapped as a resource ImageSource.
 */
package app.device2

import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.ui5.ImageSource

fun Product.deviceListImage() = ImageSource.fromResource(
    when (this) {
        Product.GROW,
        Product.REST -> R.drawable.device_rest_hvac_fan

        Product.REST_PLUS -> R.drawable.rest_plus_device_image
        Product.REST_MINI -> R.drawable.rest_mini_device_image
        Product.RIOT -> R.drawable.rest_riot
        Product.RIOT_PLUS -> R.drawable.rest_riot_plus
        // With no else branch, each new Product value needs a case here.
        Product.RESTORE_IOT,
        Product.RESTORE -> R.drawable.nursery
        Product.RESTORE_V4 -> R.drawable.rest_nursery_v4

    }
)
