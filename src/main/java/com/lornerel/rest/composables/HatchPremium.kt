/*
 * Shows the premium icon inside a StarRow as the membership decorator.
 */
package com.lornerel.rest.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun HatchMembershipDecorator() {
    StarRow {
        HatchPremiumIcon()
    }
}

@Preview
@Composable
private fun MembershipPreview() {
    HatchMembershipDecorator()
}
