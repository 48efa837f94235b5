/*
 * Shows the default registration slide content in a design-time preview on a navy background.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.rest.R

/**
 * Private, so only the preview tooling renders it.
 */
@Composable
@Preview
private fun RegistrationSlideDefaultPreview() {
    Surface(color = colorResource(id = R.color.navy)) {
        RegistrationSlideDefaultPreviewContent()
    }
}
