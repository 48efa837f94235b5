/*
 * Describes one device-image layer: its drawable, optional accessibility text, and the slide
 * element that controls its visibility.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.annotation.DrawableRes

internal data class DeviceImageLayerInfo(
    @DrawableRes val resource: Int,
    val contentDescription: String? = null,
    val screenElement: SlideScreenElement,
)
