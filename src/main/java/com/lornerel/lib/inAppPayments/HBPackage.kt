/*
 * Pairs a package id with its billing SkuDetails and its trial and bundle flags.
 */
package com.lornerel.lib.inAppPayments

import com.android.billingclient.api.SkuDetails

data class HBPackage(
    val id: String,
    val skuDetails: SkuDetails,
    val isTrialEligible: Boolean,
    val isBundle: Boolean
)
