/*
 * Describes one drawable layer of the device picture and the screen element that decides its
 * visibility.
 */
package app.registration

import androidx.annotation.DrawableRes

data class DeviceImageLayerInfo(
    @DrawableRes val resource: Int,
    val contentDescription: String?,
    val screenElement: DeviceScreenElement,
)
