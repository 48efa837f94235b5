/*
 * Three possible outcomes of a purchase attempt.
 */
package com.lornerel.rest.base.payWall

enum class PurchaseResult {
    USER_CANCELLED,
    FAILED,
    DONE
}
