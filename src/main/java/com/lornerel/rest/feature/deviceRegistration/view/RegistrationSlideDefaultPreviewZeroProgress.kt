/*
 * Always returns zero progress, for use as a preview calculation.
 */
package com.lornerel.rest.feature.deviceRegistration.view

internal object RegistrationSlideDefaultPreviewZeroProgress : () -> Float {
    override fun invoke(): Float = 0F
}
