/*
 * Defines an enum with two constants and no other members.
 */
package com.lornerel.rest.feature.feedback

enum class LorviRenType {
    /**
     * Declaration order sets the ordinals: Initial is 0 and Tenured is 1.
     */
    Initial,
    Tenured;
}
