/*
 * Wraps a RevenueCat PurchasesError as an Exception whose message joins the code, message and
 * underlying cause.
 */
package com.lornerel.lib.inAppPayments

import com.revenuecat.purchases.PurchasesError

class RevenueCatException(error: PurchasesError) : Exception("Error Code: ${error.code} | Message: ${error.message} | Cause: ${error.underlyingErrorMessage}")
