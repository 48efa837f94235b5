/*
 * Preview that gives BedtimeZalteLioEditScreen the test stub, HBProduct.RESTORE and "1", with
 * no-op lambdas as callbacks.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.lornerel.lib.domain.HBProduct

@Preview
@Composable
@Suppress("FunctionName")
internal fun BedtimeZalteLioEditScreenPreview() {
    // The arguments are positional, so they must follow the screen's parameter order.
    BedtimeZalteLioEditScreen(
        zalteLioTestStub,
        HBProduct.RESTORE,
        "1",
        {},
        {},
        false,
        {},
    )
}
