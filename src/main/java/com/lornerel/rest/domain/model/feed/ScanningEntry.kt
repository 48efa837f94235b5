/*
 * Holds an optional call-to-action string resource and a no-scan-results flag.
 */
package com.lornerel.rest.domain.model.feed

import androidx.annotation.StringRes

data class ScanningEntry(
    @StringRes val cta: Int? = null,
    val noScanResults: Boolean = false
)
